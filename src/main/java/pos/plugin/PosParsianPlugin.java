/*
 * Bridges Flutter method-channel calls to the POS app through Android intents. "printBitmap" is
 * answered at once: its images are decoded, written to external storage as numbered files, and the
 * print service is started. Every other call is rejected as BUSY while pendingResult is set.
 * Otherwise that call's Result is stored in pendingResult, a fresh broadcast receiver for
 * "com.pec.ThirdCompany" is registered, and only then is a POS activity or service launched. The
 * receiver is built with a reference to this plugin, and any failure while launching clears both
 * the pending result and the receiver.
 */
package pos.plugin;

import app.webview.EventReceiver;

import app.ui.NotificationHelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class PosParsianPlugin
        implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String TAG = "PosParsianPlugin";

    public MethodChannel channel;
    public Context appContext;

    /** Pending Flutter result while a POS operation is running. */
    public MethodChannel.Result pendingResult;

    /** Dynamic broadcast receiver for POS service callbacks. */
    public EventReceiver resultReceiver;

    /** Converts one mifare result entry from the POS response into a map. */
    public static Map<String, String> mifareResultToMap(JSONObject object) {
        // optString yields an empty string for any missing key, so the map always has all nine
        // entries, in this insertion order.
        return mapOf("serial",      object.optString("serial"),
                     "keyA",        object.optString("keyA"),
                     "keyB",        object.optString("keyB"),
                     "blNum",       object.optString("blNum"),
                     "opTyp",       object.optString("opTyp"),
                     "data",        object.optString("data"),
                     "authRetVal",  object.optString("authRetVal"),
                     "readRetVal",  object.optString("readRetVal"),
                     "writeRetVal", object.optString("writeRetVal"));
    }

    // ──────────────────────────────────────────────────────────────────────
    // FlutterPlugin lifecycle
    // ──────────────────────────────────────────────────────────────────────

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        appContext = binding.getApplicationContext();
        // The channel name must match the one used on the Dart side, or no calls arrive here.
        channel = new MethodChannel(binding.getBinaryMessenger(), "ir.parsian/pos_parsian");
        channel.setMethodCallHandler(this);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clears the handler, the receiver and the pending result, so a later attach does not
        // start out rejecting every call as BUSY.
        channel.setMethodCallHandler(null);
        unregisterResultReceiver();
        pendingResult = null;
    }

    // ──────────────────────────────────────────────────────────────────────
    // MethodCallHandler
    // ──────────────────────────────────────────────────────────────────────

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {

        // Handled before the busy check: it never sets pendingResult or registers a receiver, and
        // its Result is completed within this call.
        if ("printBitmap".equals(call.method)) {
            final String companyName = sv(call.argument("companyName"));
            // Unchecked cast; a null or missing argument is replaced by an empty list, which is
            // then rejected as NO_IMAGES.
            java.util.List<String> base64Images = (java.util.List<String>) call.argument("images");
            if (base64Images == null) base64Images = java.util.Collections.emptyList();

            if (base64Images.isEmpty()) {
                result.error("NO_IMAGES", "No images provided for printing.", null);
                return;
            }

            java.util.List<Bitmap> bitmaps = new java.util.ArrayList<>();
            int imageIndex = 0;
            // Images that fail to decode are logged and skipped, while imageIndex still counts
            // them. For example, with three images where the second fails, the log names Image[1]
            // and two bitmaps remain.
            for (String base64 : base64Images) {
                Bitmap bmp = null;
                try {
                    byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bmp == null) throw new IllegalArgumentException("decodeByteArray returned null");
                } catch (Exception e) {
                    Log.e(TAG, "Image[" + imageIndex + "] decode failed: " + e.getMessage());
                }
                if (bmp != null) bitmaps.add(bmp);
                imageIndex++;
            }

            // Only when every image fails is the call rejected; partial failures still print the
            // images that decoded.
            if (bitmaps.isEmpty()) {
                result.error(
                    "DECODE_ERROR",
                    "All provided images failed to decode.",
                    null
                );
                return;
            }

            final String extStorageDir;
            // saved becomes true only after the directory check passes. A failed file creation or
            // any exception resets it, so a partial write is reported as SAVE_ERROR.
            boolean saved = false;
            try {
                extStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                java.io.File dir = new java.io.File(extStorageDir);
                if (!dir.exists() && !dir.mkdirs()) {
                    Log.e(TAG, "Cannot create external storage directory: " + extStorageDir);
                } else {
                    saved = true;
                    // Each bitmap is written as pic<index>.bmp for the POS print service
                    int index = 0;
                    // File names use a fresh counter over decoded bitmaps only, so they stay
                    // contiguous. In the three-image example they are pic0.bmp and pic1.bmp.
                    for (Bitmap bitmap : bitmaps) {
                        File file = new File(extStorageDir, "pic" + index + ".bmp");
                        // An older file with the same name is removed first, so that createNewFile
                        // can succeed.
                        if (file.exists()) file.delete();
                        if (!file.createNewFile()) {
                            Log.e(TAG, "Cannot create file: " + file.getAbsolutePath());
                            saved = false;
                            break;
                        }
                        // try-with-resources closes the stream even when compress or flush throws;
                        // the outer catch then reports SAVE_ERROR.
                        try (FileOutputStream stream = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                            stream.flush();
                        }
                        Log.d(TAG, "Saved bitmap[" + index + "] \u2192 " + file.getAbsolutePath());
                        index++;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "saveBitmaps failed: " + e.getMessage());
                saved = false;
            }
            if (!saved) {
                result.error(
                    "SAVE_ERROR",
                    "Could not write bitmap files to external storage. " +
                    "Grant WRITE_EXTERNAL_STORAGE (Android ≤ 9) or MANAGE_EXTERNAL_STORAGE (Android 11+).",
                    null
                );
                return;
            }

            try {
                Intent svc = new Intent();
                svc.setComponent(new ComponentName(
                    "com.pec.smartpos", "com.pec.smartpos.cpsdk.PecService"
                ));
                svc.putExtra("CompanyName", companyName);
                svc.putExtra("printType", "receiptBitMap");
                // NumOfBitMap equals the number of files written, pic0 through pic(n-1).
                svc.putExtra("NumOfBitMap", bitmaps.size());
                startPosService(svc);
            } catch (Exception e) {
                result.error("SERVICE_ERROR",
                    "Could not start POS print service: " + e.getMessage(), null);
                return;
            }

            // Success here means the service start was requested, not that anything has printed.
            result.success(mapOf("printStatus", "sent",
                                  "message", "Print job sent to POS (" + bitmaps.size() + " image(s))."));
            return;
        }

        // Only one non-print operation may be outstanding. A second call fails immediately and
        // leaves the first one's Result untouched.
        if (pendingResult != null) {
            result.error("BUSY", "Another POS operation is already in progress.", null);
            return;
        }
        pendingResult = result;

        try {
            // A switch on a null String throws NullPointerException, so a null method is handled
            // first.
            if (call.method == null) {
                pendingResult = null;
                result.notImplemented();
                return;
            }

            switch (call.method) {

                case "advice":
                    startTransactionActivity(call, "Advice");
                    break;

                case "checkPaper":
                    // Each service command is a single string extra; mapOf keeps the pairs in
                    // order.
                    startServiceWithExtras(call, mapOf("checkPaper", "checkPaper"));
                    break;

                case "getMerchantInfo":
                    startServiceWithExtras(call, mapOf("getInfo", "getMerchantInfo"));
                    break;

                case "readBarCode":
                    startServiceWithExtras(call, mapOf("barCode", "barCode"));
                    break;

                case "getCardInfo":
                    startServiceWithExtras(call, mapOf("getCardInfo", "getCardInfo"));
                    break;

                case "sale":
                    startSaleActivity(call);
                    break;

                case "reverse":
                    startTransactionActivity(call, "Reverse");
                    break;

                case "balance":
                    startBalanceActivity(call);
                    break;

                case "getLastSuccessfulTransaction":
                    startLastTransactionQuery(call, "getLastSaleSuccessfulTrx");
                    break;

                case "getLastFailedTransaction":
                    startLastTransactionQuery(call, "getLastSaleFailedTrx");
                    break;

                case "readWriteMifareCard":
                    startMifareService(call);
                    break;

                case "govSale":
                    startGovSaleActivity(call);
                    break;

                // The pending result must be cleared here, or every later call would be rejected
                // as BUSY.
                default:
                    pendingResult = null;
                    result.notImplemented();
                    return;
            }

        } catch (Exception e) {
            pendingResult = null;
            unregisterResultReceiver();
            result.error("SEND_ERROR", e.getMessage(), null);
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Intent builders
    // ──────────────────────────────────────────────────────────────────────

    /**
     * Build and start an Activity intent for a transaction of the
     * given type ("Advice" / "Reverse").
     */
    public final void startTransactionActivity(MethodCall call, String transactionType) {
        // The receiver is registered before the launch, so a broadcast sent in response cannot
        // arrive before it is listening.
        registerResultReceiver();

        Intent intent = new Intent("com.pec.smartpos.cpsdk");
        // Limiting resolution to the POS package keeps another app that declares the same action
        // from handling the intent.
        intent.setPackage("com.pec.smartpos");
        intent.putExtra("transactionType", transactionType);
        intent.putExtra("CompanyName",     sv(call.argument("companyName")));

        // Missing print flags default to "1" for NeedPrint and "0" for NeedCustomerPrint.
        intent.putExtra("NeedPrint",          sv(call.argument("needPrint"),          "1"));
        intent.putExtra("NeedCustomerPrint",  sv(call.argument("needCustomerPrint"),  "0"));

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        appContext.startActivity(
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    /**
     * Build and start an Activity intent for "sale".
     * System picks the POS app activity that handles action="com.pec.smartpos.cpsdk".
     */
    public final void startSaleActivity(MethodCall call) {
        registerResultReceiver();

        Intent intent = new Intent("com.pec.smartpos.cpsdk");
        intent.setPackage("com.pec.smartpos");
        intent.putExtra("transactionType", "Sale");
        intent.putExtra("CompanyName",     sv(call.argument("companyName")));

        // Amount — always a String, default "0"
        intent.putExtra("AM", sv(call.argument("amount"), "0"));

        // autoAdvRvs — always send (default "1")
        intent.putExtra("AutoAdvRvs", sv(call.argument("autoAdvRvs"), "1"));

        // needPrint / needCustomerPrint — always send
        intent.putExtra("NeedPrint",          sv(call.argument("needPrint"),          "1"));
        intent.putExtra("NeedCustomerPrint",  sv(call.argument("needCustomerPrint"),  "0"));

        // paymentType — uppercased
        String pt = sv(call.argument("paymentType"));
        // Locale.ROOT keeps uppercasing independent of the device language. A missing paymentType
        // is still sent, as an empty string.
        intent.putExtra("paymentType", pt.toUpperCase(Locale.ROOT));

        // SC — only sent when 3–9 chars
        String sc = sv(call.argument("signCode"));
        // Accepts lengths 3 to 9. For example "12" and "1234567890" are dropped, while "123" and
        // "123456789" are sent.
        if (sc.length() >= 3 && sc.length() < 10) {
            intent.putExtra("SC", sc);
        }

        // saleId — include only when non-empty
        String saleId = sv(call.argument("saleId"));
        // An absent or empty saleId sends no ID extra at all.
        if (!saleId.isEmpty()) {
            intent.putExtra("ID", saleId);
        }

        // additionalData — include only when non-empty
        String addData = sv(call.argument("additionalData"));
        if (!addData.isEmpty()) {
            intent.putExtra("AdditionalData", addData);
        }

        // Activity intent — resolved by its action within the POS package.
        appContext.startActivity(
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    /**
     * Build and start an Activity intent for "balance".
     */
    public final void startBalanceActivity(MethodCall call) {
        registerResultReceiver();

        Intent intent = new Intent("com.pec.smartpos.cpsdk");
        intent.setPackage("com.pec.smartpos");
        intent.putExtra("transactionType", "Balance");
        intent.putExtra("CompanyName",     sv(call.argument("companyName")));

        // paymentType — uppercased
        String pt = sv(call.argument("paymentType"));
        // Balance sends only the type, company and payment type, with no amount or print flags.
        intent.putExtra("paymentType", pt.toUpperCase(Locale.ROOT));

        appContext.startActivity(
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    /**
     * Build and start an Activity intent for a "Sale" with a
     * 30-char GovID.
     */
    public final void startGovSaleActivity(MethodCall call) {
        registerResultReceiver();

        Intent intent = new Intent("com.pec.smartpos.cpsdk");
        intent.setPackage("com.pec.smartpos");
        // Sent with the same "Sale" type as a normal sale; GovID is the only extra that sets it
        // apart.
        intent.putExtra("transactionType", "Sale");
        intent.putExtra("CompanyName",     sv(call.argument("companyName")));

        // Amount
        intent.putExtra("AM", sv(call.argument("amount"), "0"));

        // autoAdvRvs
        intent.putExtra("AutoAdvRvs", sv(call.argument("autoAdvRvs"), "1"));

        // needPrint / needCustomerPrint
        intent.putExtra("NeedPrint",         sv(call.argument("needPrint"),         "1"));
        intent.putExtra("NeedCustomerPrint", sv(call.argument("needCustomerPrint"), "0"));

        // paymentType
        String pt = sv(call.argument("paymentType"));
        intent.putExtra("paymentType", pt.toUpperCase(Locale.ROOT));

        // SC — 3–9 chars or omit
        String sc = sv(call.argument("signCode"));
        if (sc.length() >= 3 && sc.length() < 10) {
            intent.putExtra("SC", sc);
        }

        // GovID — 30 chars
        String govId = sv(call.argument("govId"));
        // Only an exact length is accepted. A 29- or 31-character govId is silently omitted, and
        // the sale is still started.
        if (govId.length() == 30) {
            intent.putExtra("GovID", govId);
        }

        // additionalData — optional
        String addData = sv(call.argument("additionalData"));
        if (!addData.isEmpty()) {
            intent.putExtra("AdditionalData", addData);
        }

        appContext.startActivity(
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    /**
     * Start the POS service with simple String extras (Service intent).
     * The service responds via a broadcast.
     */
    public final void startServiceWithExtras(
            MethodCall call,
            Map<String, String> commandExtras) {
        registerResultReceiver();

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.pec.smartpos",
                "com.pec.smartpos.cpsdk.PecService"
        ));
        intent.putExtra("CompanyName", sv(call.argument("companyName")));

        // Command extras are added after CompanyName, so a command key named "CompanyName" would
        // overwrite it.
        for (Map.Entry<String, String> e : commandExtras.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }

        startPosService(intent);
    }

    /**
     * Start POS service for "getLastSuccessfulTransaction" / "getLastFailedTransaction".
     */
    public final void startLastTransactionQuery(MethodCall call, String commandKey) {
        registerResultReceiver();

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.pec.smartpos",
                "com.pec.smartpos.cpsdk.PecService"
        ));
        intent.putExtra("CompanyName", sv(call.argument("companyName")));
        // The flag is passed as the string "true", not as a boolean extra.
        intent.putExtra(commandKey, "true");

        startPosService(intent);
    }

    /**
     * Start POS service for "readWriteMifareCard".
     * All operations go into one JSON array in extra "mifare".
     */
    public final void startMifareService(MethodCall call) throws JSONException {
        registerResultReceiver();

        String companyName = sv(call.argument("companyName"));

        // operations array from Dart
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> ops =
                (List<Map<String, Object>>) call.argument("operations");
        // A missing operations list still starts the service, with "mifare" set to an empty JSON
        // array "[]".
        if (ops == null) ops = java.util.Collections.emptyList();

        JSONArray mifareArray = new JSONArray();
        for (Map<String, Object> op : ops) {
            JSONObject entry = new JSONObject();
            // valueOr keeps the Dart value's own type; only null or missing keys fall back to the
            // defaults, and opTyp falls back to "1".
            entry.put("blNum",       valueOr(op, "blNum",  ""));
            entry.put("keyA",        valueOr(op, "keyA",   ""));
            entry.put("keyB",        valueOr(op, "keyB",   ""));
            entry.put("opTyp",       valueOr(op, "opTyp",  "1"));
            entry.put("data",        valueOr(op, "data",   ""));
            // Response fields are sent empty
            entry.put("serial",      "");
            entry.put("authRetVal",  "");
            entry.put("readRetVal",  "");
            entry.put("writeRetVal", "");
            mifareArray.put(entry);
        }

        Intent svcIntent = new Intent();
        svcIntent.setComponent(new ComponentName(
                "com.pec.smartpos",
                "com.pec.smartpos.cpsdk.PecService"
        ));
        svcIntent.putExtra("CompanyName", companyName);
        // The whole array travels as one JSON string, such as [{"blNum":"4","keyA":"",...}].
        svcIntent.putExtra("mifare",      mifareArray.toString());

        startPosService(svcIntent);
    }

    // ──────────────────────────────────────────────────────────────────────
    // Receiver registration
    // ──────────────────────────────────────────────────────────────────────

    public final void registerResultReceiver() {
        // Unregistering first keeps at most one receiver registered, even when a call is made
        // after a failed or abandoned one.
        unregisterResultReceiver();
        resultReceiver = new EventReceiver(this, 1);
        IntentFilter filter = new IntentFilter("com.pec.ThirdCompany");
        // From API 33 registration goes through NotificationHelper; on older versions the plain
        // two-argument registerReceiver is used.
        if (Build.VERSION.SDK_INT >= 33) {
            NotificationHelper.registerReceiver(appContext, resultReceiver, filter);
        } else {
            appContext.registerReceiver(resultReceiver, filter);
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Service start helper — Android 8+ requires startForegroundService()
    // ──────────────────────────────────────────────────────────────────────

    public final void startPosService(Intent intent) {
        // From API 26 the service start goes through NotificationHelper; older versions call
        // startService directly.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationHelper.startForegroundService(appContext, intent);
        } else {
            appContext.startService(intent);
        }
    }

    public final void unregisterResultReceiver() {
        if (resultReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that error is ignored so cleanup never fails.
            try {
                appContext.unregisterReceiver(resultReceiver);
            } catch (Exception ignored) {
            }
            // The field is cleared even if unregistering threw, so the next registration starts
            // fresh.
            resultReceiver = null;
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Argument helpers
    // ──────────────────────────────────────────────────────────────────────

    private static String sv(Object value) {
        return sv(value, "");
    }

    private static String sv(Object value, String defaultValue) {
        // Any non-String argument, such as a Dart int, throws ClassCastException here. Only null
        // maps to the default.
        String text = (String) value;
        return text == null ? defaultValue : text;
    }

    private static Object valueOr(Map<String, Object> map, String key, Object defaultValue) {
        // Both a missing key and an explicit null value yield the default.
        Object value = map.get(key);
        return value == null ? defaultValue : value;
    }

    /** Builds an ordered map from alternating keys and values. */
    private static Map<String, String> mapOf(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Pairs are read two at a time and a trailing unpaired key is ignored. For example,
        // mapOf("a", "1", "b") gives {a=1}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

}
