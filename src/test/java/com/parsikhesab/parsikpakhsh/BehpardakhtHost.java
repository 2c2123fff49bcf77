/*
 * Stands in for the payment app in Robolectric runs. prepare sets up the device from system
 * properties before a run. play takes the next start-for-result if it targets the app's package,
 * builds the answer with PaymentScreen.answer, and delivers it back to the activity. When the next
 * start is for anything else, play returns null and leaves it queued.
 */
package com.parsikhesab.parsikpakhsh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.behpardakht.app.PaymentScreen;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.shadows.ShadowActivity;

/** Plays the Behpardakht app: answers the request MainActivity started for a result. */
final class BehpardakhtHost {
    /** -Dinstalled=pkg installs pkg; -Ddetached=true detaches the activity; -Dpending=true sends the call once before. */
    static void prepare(MainActivity activity) {
        PackageInfo info = new PackageInfo();
        // This is null when -Dinstalled is unset, and then nothing is installed.
        info.packageName = System.getProperty("installed");
        if (info.packageName != null) shadowOf(activity.getPackageManager()).installPackage(info);
        if (Boolean.getBoolean("detached")) activity.flutterEngine.detachFromActivity();
        if (Boolean.getBoolean("pending")) StartApp.call(activity, System.getProperty("channel"),
                System.getProperty("method"), System.getProperty("args"));
    }

    /** Answers under the call's resultKey ("paymentResult" default); -Dcancel=true backs out. */
    static void play(MainActivity activity) throws Exception {
        String json = System.getProperty("args");
        // Missing or blank args mean no JSON. Otherwise nextValue may return an object, an array
        // or a scalar, and only an object can carry resultKey.
        Object args = json == null || json.isBlank() ? null : new JSONTokener(json).nextValue();
        Object key = args instanceof JSONObject ? ((JSONObject) args).opt("resultKey") : null;
        play(activity, key == null ? "paymentResult" : (String) key, Boolean.getBoolean("cancel"));
    }

    static Intent play(MainActivity activity, String resultKey, boolean cancel) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult sent = shadow.peekNextStartedActivityForResult();
        // The start is only peeked first, so an intent meant for another host stays queued for
        // that host.
        if (sent == null || !"com.behpardakht.app".equals(sent.intent.getPackage())) return null;
        // Removed only once it is known to be ours, so a second play cannot answer the same
        // request again.
        shadow.getNextStartedActivityForResult();
        ActivityResult answer = PaymentScreen.answer(sent.intent, resultKey, cancel);
        Intent data = answer.getResultData();
        System.out.println("Behpardakht app received " + sent.intent + " " + sent.intent.getExtras()
                + " (request " + sent.requestCode + "), answered " + answer.getResultCode() + " "
                + (data == null ? null : data.getExtras()));
        // receiveResult matches the intent to its request and calls the activity's
        // onActivityResult with the answer's code and data.
        shadow.receiveResult(sent.intent, answer.getResultCode(), data);
        return sent.intent;
    }
}
