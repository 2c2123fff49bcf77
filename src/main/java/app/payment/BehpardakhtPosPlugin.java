/*
 * Bridges a Flutter method channel to an external POS app that is launched through an Android
 * intent. Calls arrive in onMethodCall, which either answers at once or hands startPosActivity an
 * intent configurator. That method launches the activity with request code 3041 and parks the
 * Flutter result in pendingResult and pendingKey. onActivityResult later completes that parked
 * result with the extra read under pendingKey and a canceled flag. Only one launch can be
 * outstanding at a time, and the activity binding must be attached before any launch.
 */
package app.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import intents.IntentExtrasSetter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

/**
 * Flutter plugin that talks to the Behpardakht POS application through intents.
 *
 * <p>Each operation starts the {@code com.behpardakht.thirdparty.payment} intent in the
 * {@code com.behpardakht.app} package for a result and reads the JSON answer back from the result
 * intent's string extra under the requested result key.
 *
 * <p>The pending {@link MethodChannel.Result} is kept until {@link #onActivityResult} completes it.
 */
public final class BehpardakhtPosPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
        PluginRegistry.ActivityResultListener {

    /**
     * Used only by the installation check; startPosActivity sets the same package through a
     * literal.
     */
    private static final String POS_PACKAGE = "com.behpardakht.app";

    /**
     * Created in onAttachedToEngine. On detach only its handler is removed.
     */
    public MethodChannel channel;
    public ActivityPluginBinding binding;
    public Activity activity;

    // Pending activity-result state, completed by onActivityResult
    public MethodChannel.Result pendingResult;
    /**
     * Set together just before launch and cleared together on launch failure or on result; a
     * non-null pendingResult makes startPosActivity answer BUSY.
     */
    public String pendingKey;

    // ------------------------------------------------------------------
    // FlutterPlugin
    // ------------------------------------------------------------------

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one used on the Dart side, or no calls arrive.
        this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ir.behpardakht/behpardakht_pos");
        this.channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.channel.setMethodCallHandler(null);
    }

    // ------------------------------------------------------------------
    // ActivityAware
    // ------------------------------------------------------------------

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.binding = binding;
        this.activity = binding.getActivity();
        // Registering here lets onActivityResult receive the POS app's answer for request code
        // 3041.
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        // Only the listener and references are dropped; pending state is kept, so a result that
        // arrives after a reattach still completes the waiting call.
        ActivityPluginBinding currentBinding = this.binding;
        if (currentBinding != null) {
            currentBinding.removeActivityResultListener(this);
        }
        this.binding = null;
        this.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Reattaching repeats the normal attach steps, so the listener is registered again.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        ActivityPluginBinding binding = this.binding;
        if (binding != null) {
            binding.removeActivityResultListener(this);
        }
        this.binding = null;
        this.activity = null;
    }

    // ------------------------------------------------------------------
    // MethodCallHandler
    // ------------------------------------------------------------------

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A null or unrecognized method name falls through to notImplemented.
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "initialize":
                    // Nothing to do natively.
                    result.success(null);
                    return;
                case "isBehpardakhtInstalled":
                    boolean installed = false;
                    // Without an attached activity, false is reported and no lookup is made.
                    Context context = this.activity;
                    if (context != null) {
                        try {
                            PackageManager pm = context.getPackageManager();
                            // getPackageInfo throws NameNotFoundException when the package is
                            // absent, which leaves installed false.
                            pm.getPackageInfo(POS_PACKAGE, 0);
                            installed = true;
                        } catch (PackageManager.NameNotFoundException ignored) {
                            installed = false;
                        }
                    }
                    result.success(installed);
                    return;
                case "startForResult":
                    // Missing intentKey and payload become empty strings. resultKey defaults to
                    // "paymentResult", the same fallback onActivityResult uses.
                    String intentKeyArg = (String) call.argument("intentKey");
                    String intentKey = intentKeyArg != null ? intentKeyArg : "";
                    String payloadArg = (String) call.argument("payload");
                    String payload = payloadArg != null ? payloadArg : "";
                    String resultKeyArg = (String) call.argument("resultKey");
                    String resultKey = resultKeyArg != null ? resultKeyArg : "paymentResult";
                    startPosActivity(resultKey, result, new IntentExtrasSetter(intentKey, payload, 1));
                    return;
                case "customPrint":
                    String sendTypeArg = (String) call.argument("sendType");
                    // sendType defaults to "base64" and the preview flag to true; the answer is
                    // always read under "customPrintResult".
                    String sendType = sendTypeArg == null ? "base64" : sendTypeArg;
                    Boolean previewArg = (Boolean) call.argument("previewStatus");
                    boolean previewStatus = previewArg != null ? previewArg : true;
                    startPosActivity("customPrintResult", result, new PrintExtrasApplier(previewStatus, sendType, call));
                    return;
                default:
                    break;
            }
        }
        result.notImplemented();
    }

    /**
     * Starts the POS application for a result: fails when no Activity is attached or another POS operation is
     * pending, lets configureIntent fill the intent, and keeps the result pending until the POS Activity returns;
     * its JSON answer is then read under resultKey.
     */
    public void startPosActivity(String resultKey, MethodChannel.Result result, Function1<Object, Object> configureIntent) {
        Activity currentActivity = this.activity;
        if (currentActivity == null) {
            result.error("NO_ACTIVITY", "Plugin is not attached to an Activity.", null);
            return;
        }
        if (this.pendingResult != null) {
            result.error("BUSY", "Another POS operation is already in progress.", null);
            return;
        }
        // The configurator runs before the pending state is stored, so it fills the intent before
        // launch.
        Intent posIntent = new Intent("com.behpardakht.thirdparty.payment");
        posIntent.setPackage("com.behpardakht.app");
        configureIntent.invoke(posIntent);
        // Stored before launching so that the result listener finds it; the catch below undoes
        // this.
        this.pendingResult = result;
        this.pendingKey = resultKey;
        try {
            // Request code 3041 must match the check in onActivityResult.
            currentActivity.startActivityForResult(posIntent, 3041);
        } catch (Exception e) {
            Log.e("BehpardakhtPos", "Failed to start Behpardakht POS: " + e.getMessage());
            // Clearing the pending state here keeps later calls from failing with BUSY after a
            // failed launch.
            this.pendingResult = null;
            this.pendingKey = null;
            result.error("LAUNCH_ERROR",
                    "Could not start the Behpardakht POS application. Make sure it is installed. ("
                            + e.getMessage() + ")", null);
        }
    }

    // ------------------------------------------------------------------
    // ActivityResultListener
    // ------------------------------------------------------------------

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves results with other request codes to other listeners.
        if (requestCode != 3041) {
            return false;
        }
        MethodChannel.Result result = this.pendingResult;
        // A 3041 result with nothing pending is still consumed.
        if (result == null) {
            return true;
        }
        String key = this.pendingKey;
        if (key == null) {
            key = "paymentResult";
        }
        // Cleared before replying, so a new operation can start right away.
        this.pendingResult = null;
        this.pendingKey = null;

        String resultJson = data != null ? data.getStringExtra(key) : null;
        // resultJson is null when no data or no extra under key came back, and it is reported as
        // such rather than as an error.
        boolean canceled = (resultCode == Activity.RESULT_CANCELED);

        // The reply is a two-entry map: resultJson (possibly null) and canceled.
        Map<String, Object> payload = MapsKt.mapOf(
                new Pair<String, Object>("resultJson", resultJson),
                new Pair<String, Object>("canceled", canceled));
        result.success(payload);
        return true;
    }
}
