/*
 * Computes one comparable version integer once, at class load, reading the newer field by
 * reflection and using the scaled value when it is missing.
 */
package versions;

import android.os.Build;

/** The device's full SDK version: SDK_INT_FULL from API 36 on, SDK_INT x 100000 below it. */
public final class SdkVersions {
    public static final int value = fullVersion();

    private static int fullVersion() {
        if (Build.VERSION.SDK_INT < 36) {
            // For example, SDK 34 gives 3400000.
            return Build.VERSION.SDK_INT * 100000;
        }
        try {
            return Build.VERSION.class.getField("SDK_INT_FULL").getInt(null);
        } catch (ReflectiveOperationException e) {
            return Build.VERSION.SDK_INT * 100000;
        }
    }
}
