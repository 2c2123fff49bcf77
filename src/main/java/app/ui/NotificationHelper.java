/*
 * Static wrappers that build notifications and channels for ForegroundService, start foreground
 * services, and register broadcast receivers with an explicit export flag.
 */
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
    public static Notification.Builder createNotificationBuilder(ForegroundService foregroundService, String channelId) {
        return new Notification.Builder(foregroundService, channelId);
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void disableSound(NotificationChannel notificationChannel) {
        // A null sound URI and null audio attributes make notifications posted on this channel
        // silent.
        notificationChannel.setSound(null, null);
    }

    public static void registerReceiver(Context context, EventReceiver eventReceiver, IntentFilter intentFilter) {
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach this EventReceiver, not only
        // broadcasts from this app.
        context.registerReceiver(eventReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public static void startForegroundService(Context context, Intent intent) {
        // The started service must call startForeground shortly after it starts, or the system
        // stops it with an error.
        context.startForegroundService(intent);
    }

    public static void registerServiceReceiver(ForegroundService foregroundService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; EventReceiver's
        // default branch also checks the intent's package itself.
        foregroundService.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }
}
