/*
 * Adds location commands to the JavaScript bridge. Each method posts one WebActivity message code;
 * start and stop also send orderId and nurseId in a fresh map. The bridge is built with a handler
 * only, so its inherited activity is null and setStatusBarDarkMode has no effect on it.
 */
package app.js.bridge;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.daltefen.inurse.activity.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class LocationJsBridge extends JsBridge {
    public LocationJsBridge(Handler handler) {
        super(handler);
    }


    @JavascriptInterface
    public void startLocation(String orderId, String nurseId) {
        Message msg = Message.obtain();
        msg.what = WebActivity.START_LOCATION;
        Map<String, String> map = new HashMap<>();
        // Appending "" turns a null argument into the text "null", so the map never holds a null
        // value.
        map.put("orderId", orderId + "");
        map.put("nurseId", nurseId + "");
        msg.obj = map;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void pauseLocation() {
        // Posts STOP_LOCATION, while stopLocation below posts STOP_RECORD_LOCATION; the handler
        // decides what each code does.
        Message msg = Message.obtain();
        msg.what = WebActivity.STOP_LOCATION;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void resumeLocation() {
        Message msg = Message.obtain();
        msg.what = WebActivity.RESUME_LOCATION;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void stopLocation(String orderId, String nurseId) {
        Message msg = Message.obtain();
        msg.what = WebActivity.STOP_RECORD_LOCATION;
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        map.put("nurseId", nurseId + "");
        msg.obj = map;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void currentLocation() {
        // Posts REQUEST_INTERCEPT, and showMap posts DO_ONE_LOCATION; neither sends a payload.
        Message msg = Message.obtain();
        msg.what = WebActivity.REQUEST_INTERCEPT;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void showMap() {
        Message msg = Message.obtain();
        msg.what = WebActivity.DO_ONE_LOCATION;
        handler.sendMessage(msg);
    }
}
