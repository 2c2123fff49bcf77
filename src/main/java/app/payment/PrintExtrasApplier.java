/*
 * Fills in the custom-print extras when startPosActivity invokes it on the launch intent. The
 * preview flag is always written. After that, exactly one payload extra is added, chosen by
 * sendType and read lazily from the stored MethodCall.
 */
package app.payment;

import android.content.Intent;

import io.flutter.plugin.common.MethodCall;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Puts the "customPrint" extras (preview flag + payload) onto the launch Intent. */
public final class PrintExtrasApplier implements Function1<Object, Object> {
    public final boolean previewStatus;
    public final String sendType;
    public final MethodCall call;

    public PrintExtrasApplier(boolean previewStatus, String sendType, MethodCall call) {
        this.previewStatus = previewStatus;
        this.sendType = sendType;
        this.call = call;
    }

    @Override
    public final Object invoke(Object intent) {
        Intent launchIntent = (Intent) intent;
        launchIntent.putExtra("customPrintPreviewStatus", this.previewStatus);
        // Only the exact value "byteArray" selects raw bytes; any other sendType, including the
        // default "base64", sends the base64 string. A missing argument becomes an empty array or
        // empty string.
        if ("byteArray".equals(this.sendType)) {
            byte[] bytes = (byte[]) this.call.argument("bytes");
            if (bytes == null) {
                bytes = new byte[0];
            }
            launchIntent.putExtra("customPrintBytesData", bytes);
        } else {
            String base64 = (String) this.call.argument("base64");
            if (base64 == null) {
                base64 = "";
            }
            launchIntent.putExtra("customPrintBase64Data", base64);
        }
        return Unit.INSTANCE;
    }
}
