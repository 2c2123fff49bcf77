/*
 * Acts as the device for the app's own channels. prepare grants location, and it grants the
 * install permission only when asked. play first consumes and logs any package-installer or
 * unknown-sources start. If the GPS session has a listener waiting, play then feeds one location
 * from -Dfix, or moves the main looper past the session timeout so the no-fix path runs.
 */
package com.parsikhesab.parsikpakhsh;

import static org.robolectric.Shadows.shadowOf;

import android.location.*;
import android.os.*;

import gps.GpsSession;
import java.time.Duration;

/** The device for the app's own channels: settings (-Dgrant) and GPS (-Dfix=lat,lng). */
final class DeviceHost {
    /**
     * Because this field is static, the fix is sent at most once per JVM; every later play falls
     * through to the timeout branch.
     */
    static boolean fixSent;

    static void prepare(MainActivity activity) {
        // Fine location is always granted, so the GPS session can register its listener.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf(activity.getPackageManager())
                .setCanRequestPackageInstalls("installPackages".equals(System.getProperty("grant")));
    }

    /** Shows what the installer or settings screen got; while a fix is awaited, gives the -Dfix once, else lets the timeout pass. */
    static void play(MainActivity activity) {
        android.content.Intent started = shadowOf(activity).peekNextStartedActivity();
        // Matches either an APK view intent, by its MIME type suffix, or the screen that grants
        // unknown-source installs.
        if (started != null && (started.getType() != null && started.getType().endsWith("package-archive")
                || "android.settings.MANAGE_UNKNOWN_APP_SOURCES".equals(started.getAction()))) {
            shadowOf(activity).getNextStartedActivity();
            System.out.println("system received " + started.getAction() + " " + started.getData()
                    + " (provider type " + activity.getContentResolver().getType(started.getData()) + ")");
        }
        // A null listener means no fix is being awaited, so the location part is skipped.
        if (activity.gpsSession.listener == null) {
            return;
        }
        String fix = fixSent ? null : System.getProperty("fix");
        if (fix == null) {
            System.out.println("gps: no fix for " + GpsSession.TIMEOUT_MS + " ms");
            // Moving the main looper forward by the full timeout lets the session's timeout fire,
            // just as on a device that never gets a fix.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GpsSession.TIMEOUT_MS));
            return;
        }
        fixSent = true;
        // For example, -Dfix=1.5,2.5 gives latitude 1.5 and longitude 2.5; a value without a comma
        // throws here.
        String[] latLng = fix.split(",");
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(Double.parseDouble(latLng[0]));
        l.setLongitude(Double.parseDouble(latLng[1]));
        // The current elapsed-realtime stamp makes the location read as fresh rather than stale.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        System.out.println("gps: fix " + l);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(l);
    }
}
