/*
 * Handles broadcasts from a push messaging SDK by comparing the intent action against fixed action
 * strings. For registration, custom message, notification and rich-push actions it reads the
 * matching extra, and the connection action reads a boolean state. Only the custom-message branch
 * does further work, by handing the bundle to handleExtras. Any other action falls to the final
 * branch.
 */
package com.daltefen.inurse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras() returns null when the intent carries no extras. The registration, message,
        // notification and rich-push branches read from this bundle, so those actions expect
        // extras to be present.
        Bundle bundle = intent.getExtras();
        String receivedLog = "[MyReceiver] onReceive - " + intent.getAction() + ", extras: ";

        // Calling equals on the constant means a null action matches no branch and reaches the
        // final else without throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String logMessage = "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String logMessage = "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE");
            // handleExtras reads the EXTRA key, not the MESSAGE key logged above.
            handleExtras(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            String logMessage = "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            String logMessage = "[MyReceiver] 用户点击打开了通知" + bundle.getString("cn.jpush.android.EXTRA");

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            String logMessage = "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA");

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // If the extra is absent, this reports false, the same as a disconnect.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            String logMessage = "[MyReceiver]" + intent.getAction() + " connected state change to " + connected;
        } else {
            String logMessage = "[MyReceiver] Unhandled intent - " + intent.getAction();
        }
    }

    public final void handleExtras(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.EXTRA");
        Gson gson = new Gson();
    }
}
