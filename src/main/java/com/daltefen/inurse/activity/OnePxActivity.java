/*
 * Shows a 1x1 px window in the top-left corner and finishes it as soon as the system broadcasts
 * that the screen turned on. The receiver is registered in onCreate and unregistered in onDestroy,
 * so it lives as long as the activity does.
 */
package com.daltefen.inurse.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A 1x1 px window at the top-left, shown while the screen is off (see ScreenReceiver); it
 * finishes when the screen is on again.
 */
public class OnePxActivity extends Activity {

    public BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // START|TOP makes x and y offsets from the top-left corner, so 0,0 puts the single pixel
        // there.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in onCreate; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(screenOnReceiver);
        super.onDestroy();
    }
}
