package com.parsikhesab.parsikpakhsh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import executors.Completer;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): builds MainActivity through its lifecycle, plays the Dart side with one
 * method call (-Dchannel, -Dmethod, -Dargs as JSON) and prints the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws JSONException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String channel = System.getProperty("channel");
        String method = System.getProperty("method");
        Completer reply = call(activity, channel, method, System.getProperty("args"));
        System.out.println(channel + " " + method + " -> " + describe(reply));
    }

    /** Sends one call through the engine and runs the main looper until the reply is in. */
    public static Completer call(MainActivity activity, String channel, String method, String jsonArgs) {
        Completer reply = new Completer();
        activity.flutterEngine.getDartExecutor().dispatch(channel, method, jsonArgs, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The reply as Dart sees it: success, error or not implemented. */
    public static String describe(Completer reply) throws JSONException {
        if (!reply.completed) {
            return "no reply yet";
        }
        if (reply.envelope == null) {
            return "notImplemented";
        }
        JSONArray envelope = new JSONArray((String) reply.envelope);
        return envelope.length() == 1 ? "success " + envelope.opt(0) : "error " + envelope;
    }
}
