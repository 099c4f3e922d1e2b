package com.daltefen.inurse.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.daltefen.inurse.R;
import com.daltefen.inurse.activity.WebActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for foreground services; subclasses set channelId, channelName and notificationId in
 * configureChannel.
 */
public abstract class BaseService extends Service {

    public String channelId;
    public String channelName;
    public int notificationId;

    public NotificationManager notificationManager;

    public Timer timer;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onCreate() {
        Log.e("BaseService", "onCreate:");
        super.onCreate();

        // 每秒向handler发送一次空消息
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // Fires at once, then every 1000 ms on the Timer thread; handler passes each message to
        // the thread that created it.
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onDestroy() {
        Log.e("BaseService", "onDestroy:");
        // Stops the Timer thread, which would otherwise keep posting after the service is gone.
        timer.cancel();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("BaseService", "onStartCommand:");
        // Must run before createNotification, which reads the fields this sets.
        configureChannel();
        createNotification();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void configureChannel();

    public Notification createNotification() {
        Notification notification;
        Notification.Builder builder = new Notification
                .Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在后台运行");

        builder.setAutoCancel(false);
        builder.setOngoing(true);

        builder.setShowWhen(true);

        // FLAG_CANCEL_CURRENT replaces the previous PendingIntent each time this runs.
        PendingIntent pendingIntent = PendingIntent.getActivity
                (getApplicationContext(), 0,
                        new Intent(this, WebActivity.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        notification = builder.build();
        notificationManager = (NotificationManager) getSystemService
                (NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel
                    (channelId,
                            channelName,
                            NotificationManager.IMPORTANCE_HIGH);
            // From Android 8.0 the channel must exist before startForeground. Creating an existing
            // id again adds no second channel.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        startForeground(notificationId, notification);
        return notification;
    }
}
