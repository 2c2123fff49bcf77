/*
 * Drives MainActivity's Flutter engine as Dart would. call dispatches one method call into the
 * DartExecutor with a new Reply and idles the main looper; describe turns the reply into text;
 * callAndPlay alternates the host players with looper idling until the reply completes. The other
 * tests use call and describe directly, while start reads a single call from system properties and
 * prints its result.
 */
package com.parsikhesab.parsikpakhsh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartMessenger.Reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): builds MainActivity through its lifecycle, plays the Dart side with one
 * method call (-Dchannel, -Dmethod, -Dargs as JSON) and prints the reply. Where the call hands off
 * to another app or device, the host stand-ins answer it (playHosts), set up by the options that
 * prepare reads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prepare(activity);
        String channel = System.getProperty("channel");
        String method = System.getProperty("method");
        Reply reply = callAndPlay(activity, channel, method, System.getProperty("args"));
        System.out.println(channel + " " + method + " -> " + describe(reply));
    }

    /** Sends one call and lets the hosts answer until the reply is in (at least one round). */
    static Reply callAndPlay(MainActivity activity, String channel, String method, String jsonArgs) throws Exception {
        Reply reply = call(activity, channel, method, jsonArgs);
        // At most 20 rounds, and the first always runs, so hosts answer even a reply that
        // completed at once; a reply still open after 20 rounds is described as "no reply".
        for (int round = 0; round < 20 && (round == 0 || !reply.completed); round++) {
            playHosts(activity);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    /** Sets up the device and the hosts from the options, as the user would have them. */
    static void prepare(MainActivity activity) throws Exception {
        DeviceHost.prepare(activity);
        BehpardakhtHost.prepare(activity);
        DocumentTreeHost.prepare(activity);
        PecHost.prepare(activity);
    }

    /** Lets each host stand-in answer what the app sent it, printing what it received. */
    static void playHosts(MainActivity activity) throws Exception {
        DeviceHost.play(activity);
        BehpardakhtHost.play(activity);
        DocumentTreeHost.play(activity);
        PecHost.play(activity);
    }

    /** Sends one call through the engine and runs the main looper until it is idle. */
    public static Reply call(MainActivity activity, String channel, String method, String jsonArgs) {
        Reply reply = new Reply();
        // The Reply receives the envelope or the bare completion; jsonArgs may be null for calls
        // without arguments.
        activity.flutterEngine.getDartExecutor().dispatch(channel, method, jsonArgs, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The reply as Dart sees it: success, error or not implemented. */
    public static String describe(Reply reply) throws JSONException {
        // An open call, such as a GPS request waiting for a fix, gives "no reply".
        if (!reply.completed) {
            return "no reply";
        }
        // A completed reply with no envelope means the handler did not implement the method.
        if (reply.envelope == null) {
            return "notImplemented";
        }
        JSONArray envelope = new JSONArray(reply.envelope);
        // A one-element envelope is success, with JSON null shown as "null"; otherwise the whole
        // array (code, message, details) is shown, such as ["INVALID_PATH","The APK path is
        // missing.",null].
        return envelope.length() == 1 ? "success " + envelope.opt(0) : "error " + envelope;
    }
}
