/*
 * Exposes methods that JavaScript in a WebView can call through @JavascriptInterface, and turns
 * most of them into handler messages. Each of those methods posts a Message whose what is a
 * WebActivity code, with a string payload for the token and the picture. What happens next, and
 * any reply to the page, is up to the handler. Status bar dark mode is the exception: it changes
 * the activity window directly on the UI thread. Subclasses reuse the same handler to add more
 * message codes.
 */
package app.js.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.daltefen.inurse.activity.WebActivity;
import com.gyf.immersionbar.ImmersionBar;

public class JsBridge {

    /**
     * Every message goes to this handler, and its Looper decides which thread handles it;
     * JavaScript calls arrive on a WebView background thread, so the message carries the work off
     * that thread.
     */
    public final Handler handler;
    /**
     * Stays null under the one-argument constructor, and then setStatusBarDarkMode does nothing.
     */
    public Activity activity;

    public JsBridge(Handler handler) {
        this.handler = handler;
    }

    public JsBridge(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @JavascriptInterface
    public void setToken(String token) {
        // Message.obtain takes a message from the shared pool; the handler tells the calls apart
        // by what alone.
        Message msg = Message.obtain();
        msg.what = WebActivity.SET_TOKEN;
        msg.obj = token;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getToken() {
        // The method returns void, so the token can only reach the page through whatever the
        // handler does with GET_TOKEN.
        Message msg = Message.obtain();
        msg.what = WebActivity.GET_TOKEN;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getStatusBarHeight() {
        Message msg = Message.obtain();
        msg.what = WebActivity.GET_STATUS_BAR_HEIGHT;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getOpenid() {
        Message msg = Message.obtain();
        msg.what = WebActivity.WECHAT_OPENID;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void savePic(String pic) {
        Message msg = Message.obtain();
        msg.what = WebActivity.SAVE_IMAGE;
        msg.obj = pic;
        handler.sendMessage(msg);
    }


    /**
     * Needs the two-argument constructor, since activity is used directly; a bridge built without
     * an activity leaves the status bar as it is.
     */
    @JavascriptInterface
    public void setStatusBarDarkMode(final boolean darkmode) {
        if (activity == null) {
            return;
        }

        // Window and decor view changes must run on the UI thread, not on the bridge thread that
        // calls this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The MIUI result is ignored, so on other systems the call fails quietly and the
                // generic steps below still run.
                setMiuiDarkMode(activity, darkmode);
                // Dark mode gives LAYOUT_FULLSCREEN|LAYOUT_STABLE, light mode gives
                // LAYOUT_FULLSCREEN|LIGHT_STATUS_BAR, and each call replaces the earlier
                // visibility flags.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|(darkmode?View.SYSTEM_UI_FLAG_LAYOUT_STABLE:View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                ImmersionBar immersionBar = ImmersionBar.with(activity);
                // statusBarDarkFont only records the setting; init applies it to the window.
                immersionBar.statusBarDarkFont(darkmode);
                immersionBar.init();
            }
        });
    }


    /**
     * Finds the MIUI flag by reflection and calls setExtraFlags(value, mask) with the flag as
     * mask, so passing the flag sets it and passing 0 clears it. Any reflection failure, such as
     * the class being absent, prints the trace and returns false.
     */
    public boolean setMiuiDarkMode(Activity activity, boolean darkmode) {

        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkmodeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(activity.getWindow(), darkmode ? darkmodeFlag : 0, darkmodeFlag);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
