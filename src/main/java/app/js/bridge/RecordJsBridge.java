/*
 * Adds recording and upload commands to the JavaScript bridge. startRecord, stopRecord and
 * startUpload each post their WebActivity code with a new map of orderId, nurseId and orgId, and
 * recordFinished posts its code with no payload. Only a handler is passed in, so the inherited
 * activity stays null.
 */
package app.js.bridge;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.daltefen.inurse.activity.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class RecordJsBridge extends JsBridge {

    public RecordJsBridge(Handler handler) {
        super(handler);
    }

    @JavascriptInterface
    public void startRecord(String orderId, String nurseId, String orgId) {
        Message msg = Message.obtain();
        msg.what = WebActivity.START_RECORD;
        // A new map per call means messages already queued never share or see later values.
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" stores a null argument as the text "null" instead of null.
        map.put("orderId", orderId + "");
        map.put("nurseId", nurseId + "");
        map.put("orgId", orgId + "");
        msg.obj = map;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void stopRecord(String orderId, String nurseId, String orgId) {
        Message msg = Message.obtain();
        msg.what = WebActivity.STOP_RECORD;
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        map.put("nurseId", nurseId + "");
        map.put("orgId", orgId + "");
        msg.obj = map;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void recordFinished() {
        // Carries no ids, so the handler must already know which recording finished.
        Message msg = Message.obtain();
        msg.what = WebActivity.RECORD_FINISHED;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void startUpload(String orderId, String nurseId, String orgId) {
        Message msg = Message.obtain();
        msg.what = WebActivity.START_UPLOAD;
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        map.put("nurseId", nurseId + "");
        map.put("orgId", orgId + "");
        msg.obj = map;
        handler.sendMessage(msg);
    }
}
