/*
 * Reacts to screen broadcasts: when the screen turns off, it waits one second and, if the screen
 * is still off, starts OnePxActivity through a PendingIntent. Screen-on and user-present events
 * set screenOn back to true and cancel any stored PendingIntent. The screenOn flag, the lazily
 * created Handler and the current PendingIntent are shared between onReceive and the delayed task,
 * so this receiver must stay registered as the same object to keep that state.
 */
package com.daltefen.inurse.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.daltefen.inurse.activity.OnePxActivity;

public class ScreenReceiver extends BroadcastReceiver {
    public boolean screenOn = true;
    public Handler handler;
    public PendingIntent pendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // screen off开启1像素
        if (action.equals("android.intent.action.SCREEN_OFF")) {
            screenOn = false;
            launchOnePx(context);
        } else if (action.equals("android.intent.action.SCREEN_ON")) {
            screenOn = true;
            if (pendingIntent != null) {
                pendingIntent.cancel();
            }
        } else if ("android.intent.action.USER_PRESENT".equals(action)) {
            screenOn = true;
            if (pendingIntent != null) {
                pendingIntent.cancel();
            }
        }
    }

    public final void launchOnePx(final Context context) {
        if (handler == null) {
            // The Handler is bound to the looper of the thread running the first screen-off event,
            // so the delayed task runs on that thread.
            handler = new Handler(Looper.myLooper());
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This re-checks the flag after the delay. If the screen goes off at 0 s and on
                // again at 0.5 s, the task runs at 1 s, sees true and launches nothing.
                if (screenOn) {
                    return;
                }

                if (pendingIntent != null) {
                    pendingIntent.cancel();
                }

                Intent activityIntent = new Intent(context, OnePxActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The previous PendingIntent was cancelled just above, so this call with request
                // code 0 creates a fresh one. SINGLE_TOP reuses an OnePxActivity already on top
                // instead of stacking another.
                pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
                try {
                    pendingIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }
}
