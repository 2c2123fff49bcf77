/*
 * Tests the POS plugin channel end to end. Each call goes through StartApp, and the test reads the
 * reply. When a call starts the payment app, answer() has BehpardakhtHost deliver a result, idles
 * the main looper so the plugin's reply lands, and then describes it. The tests check the install
 * probe, the intent and request code sent, payload shaping for custom printing, the busy guard,
 * ignoring foreign request codes, cancellation, and the no-activity error.
 */
package com.parsikhesab.parsikpakhsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartMessenger.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BehpardakhtPosTest {
    final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    Reply call(String method, String args) {
        return StartApp.call(a, "ir.behpardakht/behpardakht_pos", method, args);
    }

    String answer(Reply reply, String key, boolean cancel) throws Exception {
        BehpardakhtHost.play(a, key, cancel);
        // The plugin's reply is not ready when play returns; it appears only after the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        return StartApp.describe(reply);
    }

    @Test
    public void isBehpardakhtInstalled() throws Exception {
        assertEquals("success false", StartApp.describe(call("isBehpardakhtInstalled", null)));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.behpardakht.app";
        shadowOf(a.getPackageManager()).installPackage(info);
        assertEquals("success true", StartApp.describe(call("isBehpardakhtInstalled", null)));
    }

    @Test
    public void startForResult() throws Exception {
        Reply reply = call("startForResult", "{\"intentKey\":\"k\",\"payload\":\"p\",\"resultKey\":\"r\"}");
        // Peeking leaves the start in the queue, so answer() can still find and answer it.
        assertEquals(3041, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        Intent sent = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals("com.behpardakht.app", sent.getPackage());
        // The answer is written under r, the resultKey the call named, and the reply carries it as
        // resultJson with canceled false.
        assertEquals("success {\"resultJson\":\"{\\\"k\\\":\\\"p\\\"}\",\"canceled\":false}", answer(reply, "r", false));
    }

    @Test
    public void customPrintBase64AndBytes() throws Exception {
        // Base64 mode passes the string and the explicit previewStatus false through unchanged.
        String base64 = answer(call("customPrint", "{\"base64\":\"QQ==\",\"previewStatus\":false}"), "x", false);
        assertEquals("success {\"resultJson\":\"{\\\"customPrintBase64Data\\\":\\\"QQ==\\\","
                + "\\\"customPrintPreviewStatus\\\":false}\",\"canceled\":false}", base64);
        // In byte-array mode the Uint8List wrapper becomes a plain JSON array; with previewStatus
        // omitted, true is expected.
        String bytes = answer(call("customPrint", "{\"sendType\":\"byteArray\",\"bytes\":{\"Uint8List\":[72,105]}}"), "x", false);
        assertEquals("success {\"resultJson\":\"{\\\"customPrintPreviewStatus\\\":true,"
                + "\\\"customPrintBytesData\\\":[72,105]}\",\"canceled\":false}", bytes);
    }

    @Test
    public void busyOtherRequestCodesCanceledAndNoActivity() throws Exception {
        Reply first = call("startForResult", "{}");
        // While the first request is still open, any second POS call is refused.
        assertEquals("error [\"BUSY\",\"Another POS operation is already in progress.\",null]",
                StartApp.describe(call("customPrint", "{}")));
        // A result for a request code other than 3041 must be ignored, so the first reply stays
        // open.
        shadowOf(a).callOnActivityResult(3042, -1, new Intent().putExtra("paymentResult", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.completed);
        // With empty args, the resultJson expected from the answer maps an empty key to an empty
        // value.
        assertEquals("success {\"resultJson\":\"{\\\"\\\":\\\"\\\"}\",\"canceled\":false}",
                answer(first, "paymentResult", false));
        // A canceled answer is expected to give a null resultJson and canceled true.
        assertEquals("success {\"resultJson\":null,\"canceled\":true}", answer(call("startForResult", "{}"), "r", true));
        a.flutterEngine.detachFromActivity();
        assertEquals("error [\"NO_ACTIVITY\",\"Plugin is not attached to an Activity.\",null]",
                StartApp.describe(call("startForResult", "{}")));
        // With no activity, the install probe still answers, and it says false because nothing is
        // installed in this test.
        assertEquals("success false", StartApp.describe(call("isBehpardakhtInstalled", null)));
    }
}
