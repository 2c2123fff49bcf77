/*
 * Robolectric tests of the app's own method channels (packages, apk_install, build_info,
 * error_log, gps). Each test builds a MainActivity, sends a JSON call on
 * MainActivity.CHANNEL_PREFIX plus the channel name, and compares the text StartApp.describe makes
 * of the reply. The shadow PackageManager and LocationManager play the device, so install
 * permission and GPS fixes are set per test. A GPS call keeps its reply open until a fix, a
 * disabled provider or the timeout settles it, so those tests keep the Reply from send and idle
 * the main looper before describing it.
 */
package com.parsikhesab.parsikpakhsh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.*;
import android.os.*;

import io.flutter.embedding.engine.dart.DartMessenger.Reply;
import gps.GpsSession;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OwnChannelsTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with a freshly set-up
     * activity and engine.
     */
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowLocationManager gps = shadowOf(a.getSystemService(LocationManager.class));

    /**
     * Returns the Reply undescribed, so a call that is still open can be checked after later
     * events.
     */
    Reply send(String channel, String method, String json) {
        return StartApp.call(a, MainActivity.CHANNEL_PREFIX + channel, method, json);
    }

    /**
     * For calls that answer at once, since the reply is described straight after the looper goes
     * idle.
     */
    String call(String channel, String method, String json) throws Exception {
        return StartApp.describe(send(channel, method, json));
    }

    /**
     * Sets what the shadow PackageManager reports for requesting package installs;
     * canInstallUnknownApps and installApk follow it, as errorPaths shows.
     */
    void grant(boolean on) {
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(on);
    }

    @Test
    public void packageCheck() throws Exception {
        // The app's own package is always installed under Robolectric, so the check must answer
        // true.
        assertEquals("success true", call("packages", "isPackageInstalled", "{\"package\":\"" + a.getPackageName() + "\"}"));
    }

    @Test
    public void apkInstall() throws Exception {
        grant(true);
        assertEquals("success true", call("apk_install", "canInstallUnknownApps", null));
        // Even with the permission granted, the call still answers null and opens the
        // unknown-sources settings screen for this package.
        assertEquals("success null", call("apk_install", "requestInstallPermission", null));
        var screen = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES package:" + a.getPackageName(),
                screen.getAction() + " " + screen.getData());
        // createTempFile leaves an empty file that exists on disk, which is enough for installApk;
        // a path with no file fails with INSTALL_FAILED.
        File apk = File.createTempFile("apk", "");
        assertEquals("success started", call("apk_install", "installApk", "{\"path\":\"" + apk + "\"}"));
        var view = shadowOf(a).getNextStartedActivity();
        assertEquals("android.intent.action.VIEW", view.getAction());
        // The VIEW intent's data must resolve to the APK MIME type, and its path must be the temp
        // file's path.
        assertEquals("application/vnd.android.package-archive " + apk,
                a.getContentResolver().getType(view.getData()) + " " + view.getData().getPath());
    }

    @Test
    public void buildTimestamp() throws Exception {
        // substring(8) drops the "success " prefix, leaving the epoch milliseconds; the stamp must
        // not be in the future and must be under 86400000 ms (one day) old.
        long age = System.currentTimeMillis() - Long.parseLong(call("build_info", "buildTimestamp", null).substring(8));
        assertTrue(age >= 0 && age < 86400000);
    }

    @Test
    public void errorLog() throws Exception {
        // 2500 x's and a newline: the expected logs are ERROR-level (6) chunks of 1000, 1000 and
        // 500, then "end" (3) as its own entry, so the text is split at the newline and lines are
        // cut into 1000-character pieces.
        assertEquals("success null", call("error_log", "writeError", "\"" + "x".repeat(2500) + "\\nend\""));
        assertEquals("[6:1000, 6:1000, 6:500, 6:3]",
                ShadowLog.getLogsForTag(a.logTag).stream().map(l -> l.type + ":" + l.msg.length()).toList().toString());
    }

    @Test
    public void errorPaths() throws Exception {
        // An unknown package, a blank name and a missing key all give false rather than an error.
        assertEquals("success false", call("packages", "isPackageInstalled", "{\"package\":\"x.y\"}"));
        assertEquals("success false", call("packages", "isPackageInstalled", "{\"package\":\" \"}"));
        assertEquals("success false", call("packages", "isPackageInstalled", "{}"));
        grant(false);
        assertEquals("success false", call("apk_install", "canInstallUnknownApps", null));
        // Without permission, installApk answers permissionRequired before it looks at the path.
        assertEquals("success permissionRequired", call("apk_install", "installApk", "{\"path\":\"/a\"}"));
        grant(true);
        // With permission, a missing file is an INSTALL_FAILED error; the envelope's JSON text
        // shows the slash escaped.
        assertEquals("error [\"INSTALL_FAILED\",\"No APK at \\/a\",null]", call("apk_install", "installApk", "{\"path\":\"/a\"}"));
        assertEquals("error [\"INVALID_PATH\",\"The APK path is missing.\",null]", call("apk_install", "installApk", "{\"path\":\"\"}"));
        // A blank message and an object instead of a string are both accepted with null, and
        // nothing is logged for either.
        assertEquals("success null", call("error_log", "writeError", "\" \""));
        assertEquals("success null", call("error_log", "writeError", "{\"text\":\"x\"}"));
        assertTrue(ShadowLog.getLogsForTag(a.logTag).isEmpty());
        // Every channel must answer an unknown method with notImplemented, which describe gives
        // for a completed reply with no envelope.
        for (String c : "packages apk_install build_info error_log gps".split(" ")) {
            assertEquals("notImplemented", call(c, "nope", null));
        }
    }

    /**
     * age is in nanoseconds, subtracted from the current elapsed-realtime clock; age 1 gives a fix
     * one nanosecond old, which gpsRulesAndErrors expects to be rejected.
     */
    Location fix(String provider, double lat, double lng, long age) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - age);
        return l;
    }

    /**
     * The main looper is paused, so this advances its clock by ms and runs every task that falls
     * due.
     */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void freshGpsFix() throws Exception {
        // The call is made before any fix exists, so its reply stays open until the simulated fix
        // arrives.
        Reply reply = send("gps", "getFreshFix", null);
        gps.simulateLocation(fix("gps", 35.7, 51.4, 0));
        idle(0);
        // No task may stay scheduled once the fix is in, so the pending timeout must have been
        // removed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals("success {\"latitude\":35.7,\"longitude\":51.4}", StartApp.describe(reply));
        // The session must also unregister its listener after answering.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsRulesAndErrors() throws Exception {
        Reply reply = send("gps", "getFreshFix", null);
        // Fed straight to the session's listener, past the shadow's provider routing: a network
        // fix, a 1 ns old fix, a NaN latitude, latitude 91, longitude 181 and 0,0; the reply must
        // stay open through all six.
        for (Location l : new Location[] {fix("network", 1, 2, 0), fix("gps", 1, 2, 1), fix("gps", Double.NaN, 2, 0),
                fix("gps", 91, 2, 0), fix("gps", 1, 181, 0), fix("gps", 0, 0, 0)}) {
            a.gpsSession.listener.onLocationChanged(l);
        }
        idle(0);
        assertEquals("no reply", StartApp.describe(reply));
        // Turning the provider off ends the open call with GPS_DISABLED.
        gps.setProviderEnabled("gps", false);
        idle(0);
        assertEquals("error [\"GPS_DISABLED\",\"GPS is disabled\",null]", StartApp.describe(reply));
        gps.setProviderEnabled("gps", true);
        reply = send("gps", "getFreshFix", null);
        // A new call with no fix is ended by GPS_TIMEOUT once GpsSession.TIMEOUT_MS has passed.
        idle(GpsSession.TIMEOUT_MS);
        assertEquals("error [\"GPS_TIMEOUT\",\"No fresh GPS fix was received\",null]", StartApp.describe(reply));
    }
}
