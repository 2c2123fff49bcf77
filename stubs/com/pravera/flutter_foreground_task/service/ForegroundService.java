// Stand-in for the outside foreground task plug-in's service: when started it shows its
// notification (made with the app's NotificationHelper, sound off) and listens with the app's
// EventReceiver kind 2 for the notification's broadcasts, which it hands to intentDispatcher.
package com.pravera.flutter_foreground_task.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.ui.NotificationHelper;
import app.webview.EventReceiver;

public final class ForegroundService extends Service {
    public static final String CHANNEL_ID = "foreground_service";
    public static final String ACTION_BUTTON_PRESSED = "onNotificationButtonPressed";
    public static IntentDispatcher intentDispatcher;

    public EventReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationChannel channel = NotificationHelper.createNotificationChannel(
                CHANNEL_ID, "Foreground Service", NotificationManager.IMPORTANCE_LOW);
        NotificationHelper.disableSound(channel);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
        Notification notification = NotificationHelper.createNotificationBuilder(this, CHANNEL_ID)
                .setContentTitle("Foreground Service")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .build();
        startForeground(1, notification);
        receiver = new EventReceiver(this, 2);
        NotificationHelper.registerServiceReceiver(this, receiver, new IntentFilter(ACTION_BUTTON_PRESSED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
