/*
 * Checks how PermissionUtils gates location work. With the permissions already held, the callback
 * runs synchronously and no activity starts. With them missing, the bridge's currentLocation waits
 * for the answer given through Host.answerPermissions: a refusal shows a toast and registers no
 * location listener, and a later grant registers exactly one listener without a second toast.
 */
package com.daltefen.inurse.activity;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import app.js.bridge.LocationJsBridge;
import app.util.PermissionUtils;

import com.daltefen.inurse.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ActivityController<WebActivity> web;

    @Before
    public void setUp() {
        Host.server();
        web = Host.web();
    }

    @After
    public void tearDown() {
        web.destroy();
    }

    @Test
    public void heldPermissionsRunTheCallbackAtOnce() {
        shadowOf(app).grantPermissions(PermissionUtils.locationPermissions);
        // A one-element array lets the lambda set a flag that the test can read afterwards.
        boolean[] granted = new boolean[1];
        PermissionUtils.requestPermissions(web.get(), PermissionUtils.basicRequestCode, () -> granted[0] = true);
        assertTrue(granted[0]);
        // No activity was started, so no request screen was raised for permissions that were
        // already held.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingPermissionsAreAskedThroughTheBridgeThenGrantedOrRefused() {
        LocationJsBridge map = (LocationJsBridge) Host.page(web.get()).getJavascriptInterface("map");
        map.currentLocation();
        Host.answerPermissions(false);
        // The refusal is reported by a toast rather than by starting location updates.
        assertEquals("请先允许用户权限", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        map.currentLocation();
        Host.answerPermissions(true);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        // The count is still 1 because the grant path shows no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
