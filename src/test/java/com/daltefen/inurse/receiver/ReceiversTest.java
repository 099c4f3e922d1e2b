/*
 * Drives the app's broadcast receivers through the platform. Screen-off starts OnePxActivity one
 * second later unless the screen comes back first, and screen-on finishes it. Each push action,
 * sent with the app's package as its category, resolves to MyReceiver from the manifest and is
 * delivered. The screen helper sends a broadcast and then runs the main looper forward by a given
 * time, so delayed work the receivers posted comes due.
 */
package com.daltefen.inurse.receiver;

import android.app.Application;
import android.content.Intent;

import com.daltefen.inurse.Host;
import com.daltefen.inurse.activity.OnePxActivity;
import com.daltefen.inurse.activity.WebActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void screen(String action, long thenMillis) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper(thenMillis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void screenOffStartsOnePxAfterOneSecondUntilTheScreenIsOn() {
        Host.server();
        ActivityController<WebActivity> web = Host.web();
        // At 999 ms nothing has started yet; the one extra millisecond that follows reaches 1000
        // ms, so the start is posted for exactly one second after screen-off.
        screen(Intent.ACTION_SCREEN_OFF, 999);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OnePxActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the intent that was actually started, so the screen-on
        // broadcast has a live OnePxActivity to finish.
        ActivityController<OnePxActivity> onePx = Robolectric.buildActivity(OnePxActivity.class, started).setup();
        screen(Intent.ACTION_SCREEN_ON, 0);
        assertTrue(onePx.get().isFinishing());
        onePx.destroy();

        // Screen-on or user-present arriving 500 ms after screen-off cancels the pending start:
        // 1000 ms later, 1500 in all and past the one-second mark, still nothing has started.
        for (String back : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            screen(Intent.ACTION_SCREEN_OFF, 500);
            screen(back, 1000);
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        web.destroy();
    }

    @Test
    public void pushReceiverFromTheManifestTakesEachJPushAction() {
        String[] actions = {"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "NOTIFICATION_OPENED",
                "ACTION_RICHPUSH_CALLBACK", "CONNECTION"};
        for (String action : actions) {
            // The category is the app's package name, so the manifest filter can match it; every
            // action carries all four extras: a registration id, a message, an empty JSON extra
            // and notification id 7.
            Intent push = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName())
                    .putExtra("cn.jpush.android.REGISTRATION_ID", "r1").putExtra("cn.jpush.android.MESSAGE", "新订单")
                    .putExtra("cn.jpush.android.EXTRA", "{}").putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
            assertEquals(MyReceiver.class.getName(),
                    app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
            app.sendBroadcast(push);
            // Running the looper delivers the broadcast; the check is that each action resolves to
            // MyReceiver and is handled without throwing.
            ShadowLooper.idleMainLooper();
        }
    }
}
