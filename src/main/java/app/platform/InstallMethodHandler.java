/*
 * Answers Flutter method-channel calls for one channel, chosen by kind, using the hosting
 * MainActivity. Kind 0 reports whether a package is installed, 1 handles installing an APK and the
 * unknown-sources permission, 2 returns the build timestamp, and any other kind writes error text
 * to the Android log in chunks. Each branch replies exactly once through result (success, error or
 * notImplemented), unless an exception escapes first. The only shared state is the activity, whose
 * logTag and logChunkSize drive logging and whose PackageManager answers install questions.
 */
package app.platform;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.parsikhesab.parsikpakhsh.MainActivity;
import com.parsikhesab.parsikpakhsh.R;

import java.util.ArrayList;
import java.util.Iterator;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class InstallMethodHandler
implements MethodChannel.MethodCallHandler {
    public final MainActivity activity;
    /**
     * Selects the channel: 0 isPackageInstalled, 1 install methods, 2 buildTimestamp, any other
     * value writeError.
     */
    public final int kind;

    public InstallMethodHandler(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Case 0 has no body of its own, so it leaves the switch and runs the isPackageInstalled
        // code after it; every other branch returns first.
        switch (this.kind) {
            default: {
                Intrinsics.checkNotNullParameter(call, "call");
                if (Intrinsics.areEqual(call.method, "writeError")) {
                    Object arguments = call.arguments;
                    String text;
                    if (arguments instanceof String) {
                        text = (String) arguments;
                    } else {
                        text = null;
                    }
                    MainActivity mainActivity = this.activity;
                    mainActivity.getClass();
                    // Non-string, null or blank arguments log nothing, but the call still gets
                    // success(null).
                    if (text != null && !StringsKt.isBlank(text)) {
                        Iterator lines = StringsKt.lineSequence(text).iterator();
                        while (lines.hasNext()) {
                            String line = (String) lines.next();
                            // The chunk size is read again for each line, and a value of zero or
                            // less throws IllegalArgumentException before result.success is
                            // reached.
                            int chunkSize = mainActivity.logChunkSize;
                            Intrinsics.checkNotNullParameter(line, "<this>");
                            if (chunkSize > 0) {
                                // Splits the line into chunks of chunkSize characters, the last one possibly shorter.
                                int length = line.length();
                                // Capacity is the ceiling of length / chunkSize: a 10-character
                                // line with chunkSize 4 gives 2 + 1 = 3 chunks, [0,4), [4,8) and
                                // [8,10).
                                ArrayList arrayList = new ArrayList(length / chunkSize + (length % chunkSize == 0 ? 0 : 1));
                                int end;
                                // start >= 0 stops the loop if start + chunkSize overflowed to a
                                // negative value.
                                for (int start = 0; start >= 0 && start < length; start = end) {
                                    end = start + chunkSize;
                                    // The end is clamped to the line length, so the last chunk may
                                    // be shorter, such as the 2-character [8,10) above.
                                    CharSequence chunk = line.subSequence(start, end >= 0 && end <= length ? end : length);
                                    arrayList.add(chunk.toString());
                                }
                                int size = arrayList.size();
                                int index = 0;
                                while (index < size) {
                                    Object chunk = arrayList.get(index);
                                    index++;
                                    // Each chunk becomes its own error-level entry under the
                                    // activity's logTag.
                                    Log.e(mainActivity.logTag, (String) chunk);
                                }
                                continue;
                            }
                            throw new IllegalArgumentException("size " + chunkSize + " must be greater than zero.");
                        }
                    }
                    result.success(null);
                } else {
                    result.notImplemented();
                }
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(call, "call");
                if (Intrinsics.areEqual(call.method, "buildTimestamp")) {
                    String string = this.activity.getString(R.string.build_timestamp);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    // toLongOrNull gives null when the resource is not a decimal number, so the
                    // caller then receives null rather than an error.
                    result.success(StringsKt.toLongOrNull(string));
                } else {
                    result.notImplemented();
                }
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(call, "call");
                String method = call.method;
                MainActivity mainActivity = this.activity;
                if (method != null) {
                    // Dispatches on the string hash, and each branch confirms the name with
                    // equals, so any other name falls through to notImplemented.
                    int hashCode = method.hashCode();
                    if (hashCode != -471294213) {
                        if (hashCode != -60415695) {
                            if (hashCode == 900412033 && method.equals("installApk")) {
                                String path = (String) call.argument("path");
                                mainActivity.getClass();
                                if (path != null && !StringsKt.isBlank(path)) {
                                    // From API 26 on, the app needs permission to request
                                    // installs; without it the caller gets "permissionRequired"
                                    // and no install starts.
                                    if (Build.VERSION.SDK_INT >= 26 && !mainActivity.getPackageManager().canRequestPackageInstalls()) {
                                        result.success("permissionRequired");
                                        return;
                                    }
                                    try {
                                        // "started" only means installApk returned; any exception
                                        // it throws is reported as INSTALL_FAILED with its
                                        // message.
                                        mainActivity.installApk(path);
                                        result.success("started");
                                    }
                                    catch (Exception exception) {
                                        result.error("INSTALL_FAILED", exception.getMessage(), null);
                                    }
                                    return;
                                }
                                // A null or blank path is rejected with INVALID_PATH.
                                result.error("INVALID_PATH", "The APK path is missing.", null);
                                return;
                            }
                        } else if (method.equals("canInstallUnknownApps")) {
                            boolean canInstall = false;
                            // Below API 26 this branch always answers true without asking the
                            // PackageManager.
                            if (Build.VERSION.SDK_INT >= 26) {
                                if (mainActivity.getPackageManager().canRequestPackageInstalls()) {
                                    canInstall = true;
                                }
                            } else {
                                mainActivity.getClass();
                                canInstall = true;
                            }
                            result.success(canInstall);
                            return;
                        }
                    } else if (method.equals("requestInstallPermission")) {
                        try {
                            mainActivity.getClass();
                            // Opens the unknown-sources settings screen for this package and
                            // replies at once, without waiting for the user's choice.
                            mainActivity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity.getPackageName())));
                            result.success(null);
                        }
                        catch (Exception exception) {
                            result.error("PERMISSION_REQUEST_FAILED", exception.getMessage(), null);
                        }
                        return;
                    }
                }
                result.notImplemented();
                return;
            }
            case 0: 
        }
        Intrinsics.checkNotNullParameter(call, "call");
        if (Intrinsics.areEqual(call.method, "isPackageInstalled")) {
            boolean installed = false;
            String packageName = (String) call.argument("package");
            MainActivity mainActivity = this.activity;
            mainActivity.getClass();
            // A null or blank package name answers false without a lookup.
            if (packageName != null && !StringsKt.isBlank(packageName)) {
                try {
                    // getPackageInfo throws NameNotFoundException for a missing package, which
                    // leaves installed false; other exceptions are not caught here.
                    mainActivity.getPackageManager().getPackageInfo(packageName, 0);
                    installed = true;
                }
                catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    // not installed
                }
            }
            result.success(installed);
        } else {
            result.notImplemented();
        }
    }
}
