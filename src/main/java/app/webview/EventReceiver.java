/*
 * A single broadcast receiver whose behaviour depends on the type given at construction, with
 * payload cast to the matching owner. Type 0 finishes a WebViewActivity when it receives "close
 * action". Type 1 unregisters the PosParsianPlugin result receiver, takes its pending
 * MethodChannel result and completes it with a map built from intent extras, including MIFARE
 * results parsed from JSON. Any other type checks that the intent came from the
 * ForegroundService's own package, then forwards its action and "intentData" extra to the static
 * ForegroundService.intentDispatcher.
 */
package app.webview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pravera.flutter_foreground_task.service.ForegroundService;
import com.pravera.flutter_foreground_task.service.IntentDispatcher;

import io.flutter.plugins.urllauncher.WebViewActivity;

import io.flutter.plugin.common.MethodChannel;
import pos.plugin.PosParsianPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive; payload must be the class that branch casts it to, or a
     * ClassCastException is thrown when the cast runs.
     */
    public final int type;

    public EventReceiver(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    public final Object payload;

    public final void onReceive(Context context, Intent intent) {
        Object payload = this.payload;
        switch (this.type) {
            case 0:
                String action = intent.getAction();
                // Other actions, and intents with no action, are ignored without touching the
                // activity.
                if (action != null && action.equals("close action")) {
                    ((WebViewActivity) payload).finish();
                    return;
                }
                return;
            case 1:
                // Kotlin null checks: a null context or intent throws here, before any plugin
                // state changes.
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                Log.d("PosParsianPlugin", "POS broadcast received");
                PosParsianPlugin posParsianPlugin = (PosParsianPlugin) payload;
                // Unregistering comes first, so the receiver stops listening even when no result
                // is pending.
                posParsianPlugin.unregisterResultReceiver();
                MethodChannel.Result channelResult = posParsianPlugin.pendingResult;
                if (channelResult != null) {
                    // pendingResult is cleared before replying, so each pending result is
                    // completed only once; a later broadcast finds null and only unregisters.
                    posParsianPlugin.pendingResult = null;
                    // These nine keys are always present, with null values when an extra is
                    // missing. LinkedHashMap keeps insertion order in the reply sent over the
                    // channel.
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    linkedHashMap.put("companyName", intent.getStringExtra("CompanyName"));
                    linkedHashMap.put("message", intent.getStringExtra("Message"));
                    linkedHashMap.put("error", intent.getStringExtra("Error"));
                    linkedHashMap.put("timeOut", intent.getStringExtra("TimeOut"));
                    linkedHashMap.put("printStatus", intent.getStringExtra("PrintStatus"));
                    linkedHashMap.put("checkPaperStatus", intent.getStringExtra("CheckPaper"));
                    linkedHashMap.put("barCode", intent.getStringExtra("BarCodeStatus"));
                    linkedHashMap.put("swipeCard", intent.getStringExtra("SwipeCard"));
                    linkedHashMap.put("mifareResult", intent.getStringExtra("MifareResult"));
                    String[] stringArrayExtra = intent.getStringArrayExtra("GetInfo");
                    if (stringArrayExtra != null) {
                        // merchantInfo is added only when the GetInfo string array extra exists.
                        linkedHashMap.put("merchantInfo", kotlin.collections.ArraysKt.asList(stringArrayExtra));
                    }
                    String cardInfo = intent.getStringExtra("CardInfo");
                    // When CardInfo is present and a CardListener extra exists, CardListener
                    // replaces it as cardInfo and the terminal and PAN fields are skipped.
                    // Otherwise cardInfo is reported along with TNumber, MaskedPAN and MD5PAN.
                    if (cardInfo != null) {
                        String cardListener = intent.getStringExtra("CardListener");
                        if (cardListener != null) {
                            linkedHashMap.put("cardInfo", cardListener);
                        } else {
                            linkedHashMap.put("cardInfo", cardInfo);
                            linkedHashMap.put("terminalNumber", intent.getStringExtra("TNumber"));
                            linkedHashMap.put("maskedPan", intent.getStringExtra("MaskedPAN"));
                            linkedHashMap.put("md5Pan", intent.getStringExtra("MD5PAN"));
                        }
                    }
                    // A ResponseCode extra triggers the transaction fields; the TerminalNumber
                    // read here overwrites any terminalNumber already set from TNumber.
                    String responseCode = intent.getStringExtra("ResponseCode");
                    if (responseCode != null) {
                        linkedHashMap.put("responseCode", responseCode);
                        linkedHashMap.put("transactionType", intent.getStringExtra("TransactionType"));
                        linkedHashMap.put("cardNumber", intent.getStringExtra("CardNumber"));
                        linkedHashMap.put("rrn", intent.getStringExtra("RRN"));
                        linkedHashMap.put("serialNumber", intent.getStringExtra("SerialNumber"));
                        linkedHashMap.put("terminalNumber", intent.getStringExtra("TerminalNumber"));
                        linkedHashMap.put("dateTime", intent.getStringExtra("DateTime"));
                        // Amount is added for Sale and BillPayment, and the two balance fields for
                        // Balance; other transaction types get neither.
                        Object transactionType = linkedHashMap.get("transactionType");
                        if (Intrinsics.areEqual(transactionType, "Sale") || Intrinsics.areEqual(transactionType, "BillPayment")) {
                            linkedHashMap.put("amount", intent.getStringExtra("Amount"));
                        } else if (Intrinsics.areEqual(transactionType, "Balance")) {
                            linkedHashMap.put("balance", intent.getStringExtra("Balance"));
                            linkedHashMap.put("realBalance", intent.getStringExtra("RealBalance"));
                        }
                        // Only response code "05" together with a QR_Result extra adds the QR
                        // fields. QR_AM is read as an int and stored as its decimal string, for
                        // example 15000 becomes "15000", and an absent value becomes "0".
                        if (responseCode.equals("05")) {
                            String qrResult = intent.getStringExtra("QR_Result");
                            if (qrResult != null) {
                                linkedHashMap.put("qrResult", qrResult);
                                linkedHashMap.put("qrAmount", String.valueOf(intent.getIntExtra("QR_AM", 0)));
                                linkedHashMap.put("rrn", intent.getStringExtra("RRN"));
                                linkedHashMap.put("serialNumber", intent.getStringExtra("SerialNumber"));
                                linkedHashMap.put("dateTime", intent.getStringExtra("DateTime"));
                            }
                        }
                    }
                    // When this value equals "SUCCESS", the transaction fields are copied and
                    // responseCode is forced to "00", replacing any value set above.
                    String lastSuccessful = intent.getStringExtra("getLastSaleSuccessfulTrx");
                    if (lastSuccessful != null) {
                        linkedHashMap.put("lastSuccessfulTransaction", lastSuccessful);
                        if (lastSuccessful.equals("SUCCESS")) {
                            linkedHashMap.put("cardNumber", intent.getStringExtra("CardNumber"));
                            linkedHashMap.put("rrn", intent.getStringExtra("RRN"));
                            linkedHashMap.put("amount", intent.getStringExtra("Amount"));
                            linkedHashMap.put("serialNumber", intent.getStringExtra("SerialNumber"));
                            linkedHashMap.put("dateTime", intent.getStringExtra("DateTime"));
                            linkedHashMap.put("terminalNumber", intent.getStringExtra("TerminalNumber"));
                            linkedHashMap.put("responseCode", "00");
                        }
                    }
                    // Handled like the successful case above, except that responseCode is left
                    // unchanged.
                    String lastFailed = intent.getStringExtra("getLastSaleFailedTrx");
                    if (lastFailed != null) {
                        linkedHashMap.put("lastFailedTransaction", lastFailed);
                        if (lastFailed.equals("SUCCESS")) {
                            linkedHashMap.put("cardNumber", intent.getStringExtra("CardNumber"));
                            linkedHashMap.put("rrn", intent.getStringExtra("RRN"));
                            linkedHashMap.put("amount", intent.getStringExtra("Amount"));
                            linkedHashMap.put("serialNumber", intent.getStringExtra("SerialNumber"));
                            linkedHashMap.put("dateTime", intent.getStringExtra("DateTime"));
                            linkedHashMap.put("terminalNumber", intent.getStringExtra("TerminalNumber"));
                        }
                    }
                    Object mifareValue = linkedHashMap.get("mifareResult");
                    // A mifareResult that is not a String, including null when the extra was
                    // missing, skips parsing.
                    String mifareJson = mifareValue instanceof String ? (String) mifareValue : null;
                    ArrayList arrayList = null;
                    if (mifareJson != null) {
                        try {
                            ArrayList parsed = new ArrayList();
                            int length = mifareJson.length();
                            int i = 0;
                            // Skip leading whitespace to tell a JSON array from a single object.
                            CharSequence trimmed;
                            while (true) {
                                if (i >= length) {
                                    trimmed = "";
                                    break;
                                } else if (!kotlin.text.CharsKt.isWhitespace(mifareJson.charAt(i))) {
                                    trimmed = mifareJson.subSequence(i, mifareJson.length());
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            // With leading whitespace skipped, a value such as "  [{...}]" is
                            // parsed as an array. Anything else goes to the single-object branch,
                            // where an empty or whitespace-only string fails and is caught below.
                            if (StringsKt.startsWith(trimmed.toString(), "[", false)) {
                                JSONArray jsonArray = new JSONArray(mifareJson);
                                int arrayLength = jsonArray.length();
                                for (int index = 0; index < arrayLength; index++) {
                                    // getJSONObject throws if an element is not an object, and
                                    // that throw abandons the whole list.
                                    JSONObject jSONObject = jsonArray.getJSONObject(index);
                                    Intrinsics.checkNotNullExpressionValue(jSONObject, "getJSONObject(...)");
                                    parsed.add(PosParsianPlugin.mifareResultToMap(jSONObject));
                                }
                            } else {
                                parsed.add(PosParsianPlugin.mifareResultToMap(new JSONObject(mifareJson)));
                            }
                            arrayList = parsed;
                        } catch (Exception e) {
                            Log.e("PosParsianPlugin", "MIFARE parse error: " + e.getMessage());
                        }
                    }
                    if (arrayList != null) {
                        linkedHashMap.put("mifareResults", arrayList);
                    }
                    // The map is sent whenever a result was pending, even when none of the extras
                    // were present.
                    channelResult.success(linkedHashMap);
                    return;
                }
                return;
            default:
                // Default branch, where payload is the ForegroundService; every exception is
                // logged and swallowed, so a bad broadcast never propagates.
                if (intent != null) {
                    try {
                        String intentPackage = intent.getPackage();
                        String packageName = ((ForegroundService) payload).getPackageName();
                        // An intent with no explicit package has getPackage() return null, so it
                        // is also rejected here.
                        if (!Intrinsics.areEqual(intentPackage, packageName)) {
                            Log.d("ForegroundService", "This intent has not sent from the current package. (" + intentPackage + " != " + packageName + ")");
                            return;
                        }
                        String broadcastAction = intent.getAction();
                        // Intents without an action, or those arriving while intentDispatcher is
                        // null, are dropped silently.
                        if (broadcastAction != null) {
                            String intentData = intent.getStringExtra("intentData");
                            IntentDispatcher intentDispatcher = ForegroundService.intentDispatcher;
                            if (intentDispatcher != null) {
                                intentDispatcher.dispatch(intentData, broadcastAction);
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        Log.e("ForegroundService", e.getMessage(), e);
                        return;
                    }
                }
                return;
        }
    }
}
