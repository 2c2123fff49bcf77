package app.ui;

import app.webview.EventReceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pravera.flutter_foreground_task.service.ForegroundService;

public abstract class NotificationHelper {
    public static Notification.Builder createNotificationBuilder(ForegroundService foregroundService, String str) {
        return new Notification.Builder(foregroundService, str);
    }

    public static NotificationChannel createNotificationChannel(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static void disableSound(NotificationChannel notificationChannel) {
        notificationChannel.setSound(null, null);
    }

    // Flag 2 is Context.RECEIVER_EXPORTED.
    public static void registerReceiver(Context context, EventReceiver eventReceiver, IntentFilter intentFilter) {
        context.registerReceiver(eventReceiver, intentFilter, 2);
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    // Flag 4 is Context.RECEIVER_NOT_EXPORTED.
    public static void registerServiceReceiver(ForegroundService foregroundService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        foregroundService.registerReceiver(broadcastReceiver, intentFilter, 4);
    }
}
