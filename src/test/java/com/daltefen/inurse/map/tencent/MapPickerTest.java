/*
 * Opens the place picker from the page's "map" bridge, feeds it a GPS fix, and runs nearby and
 * keyword searches against the stub server's place list. It checks the rows shown, the paging, and
 * what Confirm hands back to the page. setUp grants permissions, starts WebActivity, calls showMap
 * and builds MapActivity from the intent that was started. tearDown destroys both activities and
 * restores the server's place list, because some tests append to it. The helpers count
 * "/ws/place/" requests so that each step waits for exactly the answers it triggered before
 * reading the list.
 */
package com.daltefen.inurse.map.tencent;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.js.bridge.LocationJsBridge;

import com.daltefen.inurse.Host;
import com.daltefen.inurse.R;
import com.daltefen.inurse.activity.WebActivity;
import com.google.gson.JsonObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {

    /**
     * The nearby boundary around the simulated fix with a 1000 radius, percent-encoded as the
     * request carries it.
     */
    private static final String NEARBY_FIX = "boundary=nearby%2831.2304%2C121.4737%2C1000%29";

    private StubServer server;
    private List<JsonObject> places;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private WebActivity web;
    private MapActivity map;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = Host.server();
        // A copy of the place list, taken before any test changes it, for tearDown to put back.
        places = new ArrayList<>(server.places);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<WebActivity> webController = Host.web();
        opened.add(webController);
        web = webController.get();
        ((LocationJsBridge) Host.page(web).getJavascriptInterface("map")).showMap();
        ShadowLooper.idleMainLooper();
        ActivityController<MapActivity> mapController =
                Robolectric.buildActivity(MapActivity.class, shadowOf(web).getNextStartedActivity()).setup();
        opened.add(mapController);
        map = mapController.get();
        list = map.findViewById(R.id.search_result_list);
    }

    @After
    public void tearDown() {
        opened.forEach(ActivityController::destroy);
        server.places.clear();
        server.places.addAll(places);
    }

    private void fix() {
        Location fix = new Location("gps");
        // These coordinates match NEARBY_FIX.
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The first fix (it searches twice: its camera move and itself), its list shown and row 1 selected. */
    private void firstFix() {
        fix();
        awaitAnswers(2);
    }

    /**
     * Waits for the place requests sent so far to be answered (a reply shows Confirm again; a
     * second one in flight gets a moment), then for the 300 ms selection of row 1.
     */
    private void awaitAnswers(int requests) {
        // Waits until the request count matches exactly and Confirm is visible again.
        Host.await(() -> places() == requests && map.findViewById(R.id.button_confirm).getVisibility() == View.VISIBLE);
        try {
            // A second request may still be in flight, so the test waits briefly before idling.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
        // Advances past the 300 ms delay after which row 1 is selected.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private long places() {
        // Nearby and suggestion requests both fall under this path, so each one counts toward the
        // awaited total.
        return server.requests.stream().filter(r -> r.contains("/ws/place/")).count();
    }

    private String lastRequest() {
        return server.requests.get(server.requests.size() - 1);
    }

    /** The app's rows on screen: "title / distance | address", marked with * when selected. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a title view, such as the footer, are skipped.
            if (row.findViewById(R.id.title) != null) {
                rows.add(((TextView) row.findViewById(R.id.title)).getText() + " / " + ((TextView) row.findViewById(R.id.address)).getText()
                        + (row.findViewById(R.id.selected).getVisibility() == View.VISIBLE ? " *" : ""));
            }
        }
        return rows;
    }

    private int items() {
        // Counts only places: the adapter count less two rows that are not places. The last
        // visible child is a footer text.
        return list.getAdapter().getItemCount() - 2;
    }

    @Test
    public void firstFixListsNearbyAndConfirmHandsTappedPlaceToPage() {
        map.findViewById(R.id.button_confirm).performClick();
        // Confirm before any fix neither answers the page nor closes the picker.
        assertFalse(map.isFinishing());

        firstFix();
        assertTrue(lastRequest(), lastRequest().contains(NEARBY_FIX) && lastRequest().contains("page_index=1"));
        // The default list holds 8 places, and all of them fit on page 1.
        assertEquals(8, items());
        assertEquals(List.of("人民广场 / 72米 | 黄浦区人民大道120号 *", "上海市第一人民医院 / 274米 | 虹口区武进路85号"), rows());

        // Child 2 is the second place row; child 0 is a row without a title.
        list.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping a row only moves the selection; no new request is sent.
        assertEquals(2, places());
        assertEquals(List.of("人民广场 / 72米 | 黄浦区人民大道120号", "上海市第一人民医院 / 274米 | 虹口区武进路85号 *"), rows());

        map.findViewById(R.id.button_confirm).performClick();
        // The page receives the tapped place's coordinates, and its address is the street followed
        // by the title.
        assertEquals("chooseForLocationInfo(\"{\\\"lat\\\":31.229053,\\\"lng\\\":121.476116,\\\"address\\\":\\\"虹口区武进路85号上海市第一人民医院\\\"}\")",
                Host.page(web).getLastEvaluatedJavascript());
        assertTrue(map.isFinishing());
    }

    @Test
    public void scrollingToEndAppendsPagesUntilEmptyAndCameraMoveStartsAgain() {
        // Twenty extra places give 28 in total: page 1 shows 20, page 2 adds the other 8, and page
        // 3 comes back empty.
        for (int i = 0; i < 20; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("title", "诊所" + i);
            p.addProperty("address", "黄浦区" + i + "号");
            p.addProperty("lat", 31.2350 + i * 0.0001);
            p.addProperty("lng", 121.4737);
            server.places.add(p);
        }
        firstFix();
        assertEquals(20, items());

        list.scrollBy(0, 100_000);
        awaitAnswers(3);
        assertTrue(lastRequest(), lastRequest().contains("page_index=2"));
        assertEquals(28, items());

        list.scrollBy(0, 100_000);
        awaitAnswers(4);
        assertTrue(lastRequest(), lastRequest().contains("page_index=3"));
        assertEquals(28, items());
        // The empty page leaves the count at 28 and shows the no-more-data footer.
        assertEquals("没有更多数据", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());

        // Moving the camera starts a fresh page-1 nearby search around the new centre, with its
        // nearest place selected.
        map.mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(31.2169, 121.4537), 15, 0, 0)));
        awaitAnswers(5);
        assertTrue(lastRequest(), lastRequest().contains("boundary=nearby%2831.2169%2C121.4537%2C1000%29") && lastRequest().contains("page_index=1"));
        assertEquals("华山医院 / 5米 | 静安区乌鲁木齐中路12号 *", rows().get(0));

        map.findViewById(R.id.current_location_button).performClick();
        // The current-location button moves back to the fix. After the 300 ms delay, it searches
        // around the fix again.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        awaitAnswers(6);
        assertTrue(lastRequest(), lastRequest().contains(NEARBY_FIX));

        map.findViewById(R.id.button_close).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void searchPanelFindsByKeywordAndClosesBackToNearby() {
        firstFix();
        // Tapping the search field swaps in the editable input.
        map.findViewById(R.id.search_content).performClick();
        EditText input = map.findViewById(R.id.search_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.search_content).getVisibility());

        input.setText("医院");
        awaitAnswers(3);
        // Typing sends a keyword suggestion request instead of a nearby search.
        assertTrue(lastRequest(), lastRequest().contains("/ws/place/v1/suggestion"));
        assertEquals(5, items());
        TextView title = list.getChildAt(1).findViewById(R.id.title);
        assertEquals("上海市第一人民医院", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        // The highlight covers characters 7 to 9 of the nine-character title, which are exactly
        // the typed keyword.
        assertEquals(7, spanned.getSpanStart(span));
        assertEquals(9, spanned.getSpanEnd(span));

        list.scrollBy(0, 100_000);
        awaitAnswers(4);
        // Scrolling to the end asks for page 2 of the same suggestions.
        assertTrue(lastRequest(), lastRequest().contains("/suggestion?page_index=2"));
        input.setText("人民");
        awaitAnswers(5);
        // New text restarts at page 1, and the new query has 2 results.
        assertTrue(lastRequest(), lastRequest().contains("/suggestion?page_index=1"));
        assertEquals(2, items());
        assertTrue(rows().toString(), rows().get(1).startsWith("人民广场 / "));

        // The search action repeats the current query from page 1.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitAnswers(6);
        assertTrue(lastRequest(), lastRequest().contains("/suggestion?page_index=1"));
        assertEquals(2, items());

        input.setText("医院");
        map.findViewById(R.id.close_icon).performClick();
        // Setting the text and then closing at once sends two requests, bringing the total from 6
        // to 8: the suggestion and a new nearby search.
        awaitAnswers(8);
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.search_content).getVisibility());
        assertEquals(8, items());
        // Closing restores the nearby list of 8 with its first place selected.
        assertEquals("人民广场 / 72米 | 黄浦区人民大道120号 *", rows().get(0));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void searchPanelBeforeTheFirstFixSizesMapInPixelsAndSearchesWithoutLocation() {
        map.findViewById(R.id.search_content).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        DisplayMetrics screen = new DisplayMetrics();
        map.getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        // With the search panel open, the map container is a quarter of the real screen height in
        // pixels.
        assertEquals(screen.heightPixels / 4, map.findViewById(R.id.map_container).getLayoutParams().height);
        ((EditText) map.findViewById(R.id.search_input)).setText("医院");
        // There has been no fix yet, so this suggestion request is the first place request of all.
        awaitAnswers(1);
        // Without a fix, the request carries no location parameter.
        assertFalse(lastRequest(), lastRequest().contains("location="));
    }

    @Test
    public void errorAnswerShowsItsMessageAndConfirmHandsTheFix() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName("人民广场");
        address.setAddressLine(0, "黄浦区人民大道");
        // The geocoder answer Confirm uses when no place list is available.
        Host.address(address);
        JsonObject broken = new JsonObject();
        broken.addProperty("title", "无坐标");
        // A place with a title only is appended. The test then expects the search to fail with a
        // toast naming HTTP 400.
        server.places.add(broken);
        fix();
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("HTTP 400"));

        map.findViewById(R.id.button_confirm).performClick();
        assertTrue(Host.page(web).getLastEvaluatedJavascript(), Host.page(web).getLastEvaluatedJavascript()
                .startsWith("chooseForLocationInfo(\"{\\\"lat\\\":31.2304,\\\"lng\\\":121.4737,\\\"address\\\":\\\"黄浦区人民大道人民广场\\\"}\")"));
        assertTrue(map.isFinishing());
    }
}
