/*
 * Application subclass that keeps a static list of activities so they can all be closed together.
 * At startup it initialises the app monitor, registers a call-state listener with the telephony
 * service, sets up the preference store and obtains the location manager instance.
 */
package com.daltefen.inurse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.telephony.PhoneCallListener;
import app.common.lib.monitor.AppMonitor;
import app.util.PreferenceStore;

import com.tencent.map.geolocation.TencentLocationManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {


    /**
     * Filled by addActivity and shrunk by removeActivity; finishAllActivities walks it.
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    /**
     * Adding the same activity twice stores it twice, and removeActivity then drops only the first
     * occurrence.
     */
    public static void addActivity(Activity a){
        if(activities!=null)
            activities.add(a);
    }
    public static void removeActivity(Activity a){
        if(activities!=null)
            activities.remove(a);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppMonitor.getInstance().init(this);
        //电话监听
        initPhoneListener();
        //存储初始化
        PreferenceStore.init(getApplicationContext());
        // Called only to create the location manager singleton with the application context; the
        // returned instance is discarded.
        TencentLocationManager.getInstance(getApplicationContext());

    }


    /**
     * Calls finish on each tracked activity but does not clear the list; entries leave it only
     * through removeActivity.
     */
    public static void finishAllActivities(){
        if(activities!=null){
            for(Activity a:activities)
                a.finish();
        }
    }


    public final void initPhoneListener() {
        // getSystemService may return null, and then no listener is registered.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null) {
            try {
                PhoneCallListener registerPhoneListener = new PhoneCallListener();
                registerPhoneListener.setListener(new PhoneCallListener.OffHookListener() {
                    @Override
                    public void onOffHook() {

                    }
                });
                // LISTEN_CALL_STATE limits the callbacks to call-state changes. Any exception
                // while registering is printed, and onCreate carries on.
                tm.listen(registerPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Parses the response as JSON and passes its msg field on only when the code field equals the
     * string 10004. For example, {"code":"10004","msg":"x"} forwards x, while a non-JSON string or
     * a missing msg ends in the printed JSONException.
     */
    public static void handleErrorResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.has("code") && jsonObj.getString("code").equals("10004")) {
                showMessage(jsonObj.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showMessage(String msg){

    }

}
