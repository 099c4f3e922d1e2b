package com.daltefen.inurse;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.webkit.WebView;

import com.daltefen.inurse.activity.WebActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.tencent.map.geolocation.TencentLocationManager;
import com.yanzhenjie.permission.bridge.BridgeService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server, WebActivity as the app starts it, the page's side of
 * its WebView, and waiting for work that the app hands to other threads.
 */
public final class Host {

    public static StubServer server() {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 18080));
        server.reset();
        return server;
    }

    /** WebActivity as the app starts it; the controller lets a test destroy it again. */
    public static ActivityController<WebActivity> web() {
        return Robolectric.buildActivity(WebActivity.class).setup();
    }

    public static ShadowWebView page(WebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web));
    }

    /**
     * Plays the host's part for a service the app starts and binds: creates and starts it, and
     * hands its own binder to whoever binds the given intent.
     */
    public static <T extends Service> T bindable(Class<T> type, Intent bindIntent) {
        T service = Robolectric.buildService(type, bindIntent).create().startCommand(0, 1).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bindIntent, new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(bindIntent));
        return service;
    }

    public static <T extends Service> T bindable(Class<T> type) {
        return bindable(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Plays the system's part in a request through the permission bridge: binds the bridge action to
     * its service, grants or denies all the BridgeActivity it starts asks and delivers the result.
     * Call it while the app's request waits on the main looper (e.g. right after a page call).
     */
    public static void answerPermissions(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(b.h.a.b_2.a(app, null)).setPackage(app.getPackageName());
        // Wired before create(), which runs the main looper and with it the app's request.
        ServiceController<BridgeService> service = Robolectric.buildService(BridgeService.class, bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, BridgeService.class), service.get().onBind(bind));
        service.create();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<BridgeActivity> bridge =
                Robolectric.buildActivity(BridgeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(bridge.get()).getLastRequestedPermission();
        // The system's permission dialog that request started is answered here, so it leaves the
        // queue of started activities (a next request's BridgeActivity is awaited there).
        shadowOf(app).getNextStartedActivity();
        int[] results = new int[asked.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(asked.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        bridge.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
        bridge.destroy();
    }

    /** The device's geocoder, which the location stand-in asks for each fix's address, finds this one. */
    public static void address(Address address) throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        Geocoder geocoder = new Geocoder(app);
        shadowOf(geocoder).setFromLocation(List.of(address));
        Field field = TencentLocationManager.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        field.set(TencentLocationManager.getInstance(app), geocoder);
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
