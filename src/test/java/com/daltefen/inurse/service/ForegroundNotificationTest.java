/*
 * For LocationService and RecordService in turn, creates and starts the service and checks the
 * notification it goes to the foreground with. The checks are its fixed text, the ongoing flag, a
 * channel known to the NotificationManager, and a content intent that starts WebActivity when
 * sent. Each service is destroyed before the next one is checked.
 */
package com.daltefen.inurse.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.daltefen.inurse.activity.WebActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForegroundNotificationTest {

    @Test
    public void eachServiceRunsWithAnOngoingNotificationThatOpensTheWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Class<? extends BaseService> type : List.of(LocationService.class, RecordService.class)) {
            // create followed by startCommand with flags 0 and start id 1 runs the service's start
            // path; after that, the shadow holds the last notification passed to startForeground.
            ServiceController<? extends BaseService> controller = Robolectric.buildService(type).create().startCommand(0, 1);
            Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
            assertEquals("正在后台运行", notification.extras.getString(Notification.EXTRA_TEXT));
            assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            // The channel id the notification names must already have been created on the
            // NotificationManager.
            assertNotNull(nm.getNotificationChannel(notification.getChannelId()));

            // Sending the PendingIntent queues the start; only after the looper runs does the
            // application shadow record the started activity.
            notification.contentIntent.send();
            ShadowLooper.idleMainLooper();
            assertEquals(WebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            controller.destroy();
        }
    }
}
