/*
 * Drives location tracking through the page's "map" bridge against a stub server, feeding
 * simulated GPS fixes and counting the position records the server receives. setUp grants the
 * location permissions and registers a fixed geocoder address with Host before WebActivity opens,
 * so the first fix already resolves to that address. Each step calls fix() first, which simulates
 * a fix and idles the main looper, and then posts(), which waits for the expected running total.
 * The tracking test expects one post per active order/nurse pair per fix, none while paused, and
 * the service to stop only when the last pair stops.
 */
package com.daltefen.inurse.activity;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import app.js.bridge.LocationJsBridge;
import app.util.PermissionUtils;

import com.daltefen.inurse.Host;
import com.daltefen.inurse.service.LocationService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private StubServer server;
    private ActivityController<WebActivity> web;
    private LocationJsBridge map;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        shadowOf(app).grantPermissions(PermissionUtils.locationPermissions);
        Address address = new Address(Locale.CHINA);
        address.setSubLocality("徐汇区");
        address.setFeatureName("圣爱大厦");
        address.setAddressLine(0, "上海市徐汇区漕溪北路88号");
        Host.address(address);
        web = Host.web();
        map = (LocationJsBridge) Host.page(web.get()).getJavascriptInterface("map");
    }

    @After
    public void tearDown() {
        web.destroy();
    }

    /** The n-th GPS fix, 10 s (the app's interval) after the one before. */
    private Location fix(int n) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Latitude is 31 + n/8, so n = 1 gives 31.125, the exact value the first record must carry
        // as its latItude string.
        fix.setLatitude(31 + n / 8.0);
        fix.setLongitude(121.43);
        fix.setTime(1_700_000_000_000L + n * 10_000L);
        // Elapsed realtime moves in the same 10 s steps as the wall-clock time above, counted in
        // nanoseconds: n = 2 gives 20,000,000,000.
        fix.setElapsedRealtimeNanos(n * 10_000_000_000L);
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        return fix;
    }

    private void posts(int count) throws Exception {
        // The wait stops at "at least count". The 300 ms pause and the exact assert that follow
        // then catch any surplus post that arrives late.
        Host.await(() -> server.positions.size() >= count);
        Thread.sleep(300);
        assertEquals(count, server.positions.size());
    }

    @Test
    public void trackingPostsEachFixPerPairUntilTheLastStop() throws Exception {
        LocationService service = Host.bindable(LocationService.class);
        map.startLocation("o1", "n1");
        ShadowLooper.idleMainLooper();
        // startLocation is expected to start LocationService. The looper idle above lets the
        // bridge's posted work run first.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Location first = fix(1);
        posts(1);
        // Gson's parser reads this lenient text, so the unquoted o1 and n1 become string values,
        // equal to what the app sends.
        JsonObject sent = JsonParser.parseString("{district:'徐汇区',name:'圣爱大厦',address:'上海市徐汇区漕溪北路88号',"
                + "latItude:'31.125',longItude:'121.43',orderId:o1,nurseId:n1}").getAsJsonObject();
        // nowTime is formatted in the JVM's default time zone from the fix time, so the expected
        // value follows that zone.
        sent.addProperty("nowTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(first.getTime()));
        assertEquals(sent, server.positions.get(0));

        map.startLocation("o2", "n2");
        map.startLocation("o1", "n1");
        ShadowLooper.idleMainLooper();
        fix(2);
        // Adding o2 and repeating o1 leaves two pairs, so fix 2 adds two posts (1 to 3); the
        // repeated start does not add a third pair.
        posts(3);

        map.pauseLocation();
        ShadowLooper.idleMainLooper();
        fix(3);
        // While paused, fix 3 adds nothing, so the total stays at 3.
        posts(3);
        map.resumeLocation();
        ShadowLooper.idleMainLooper();
        fix(4);
        // After resume, fix 4 again posts for both pairs: 3 + 2 = 5.
        posts(5);

        map.stopLocation("o9", "n9");
        map.stopLocation("o1", "n1");
        ShadowLooper.idleMainLooper();
        // Stopping an unknown pair changes nothing. Stopping o1 leaves o2 running, so no
        // connection has been unbound yet.
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        fix(5);
        posts(6);
        // Only o2 remains, so fix 5 adds one post (5 to 6), and that post carries o2.
        assertEquals("o2", server.positions.get(5).get("orderId").getAsString());
        map.stopLocation("o2", "n2");
        ShadowLooper.idleMainLooper();
        // Stopping the last pair both unbinds and stops the service, and fix 6 posts nothing
        // (still 6).
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        fix(6);
        posts(6);
        // Stopped and unbound: the host destroys it.
        service.onDestroy();
    }

    @Test
    public void currentLocationHandsOneFixToThePage() throws Exception {
        map.currentLocation();
        ShadowLooper.idleMainLooper();
        fix(1);
        JSONObject place = new JSONObject().put("lat", 31.125).put("lng", 121.43).put("address", "上海市徐汇区漕溪北路88号圣爱大厦");
        // The single fix reaches the page as one quoted JSON argument. The address is the address
        // line followed by the feature name.
        assertEquals("chooseForLocationInfo(" + JSONObject.quote(place.toString()) + ")", Host.page(web.get()).getLastEvaluatedJavascript());
        // No update listener remains after the one fix.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
