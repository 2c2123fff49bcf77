// Stand-in for the PEC smartpos app (package com.pec.smartpos), the POS terminal app that a
// third-party app drives: a transaction comes as an activity intent (action
// com.pec.smartpos.cpsdk), a query, MIFARE card access or printing as a service intent (component
// com.pec.smartpos/.cpsdk.PecService); each is answered with the "com.pec.ThirdCompany" broadcast.
// It keeps what a terminal keeps: its numbers and merchant, the card in the reader (account balance,
// MIFARE memory behind one key), the paper, what lies under the barcode scanner, its last sales.
package com.pec.smartpos;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SmartPos {
    public static final String PACKAGE = "com.pec.smartpos";
    public static final String ACTION = "com.pec.smartpos.cpsdk";
    public static final String SERVICE = "com.pec.smartpos.cpsdk.PecService";
    public static final String REPLY = "com.pec.ThirdCompany";
    private static final String[] SALE_FIELDS =
            {"CardNumber", "RRN", "Amount", "SerialNumber", "DateTime", "TerminalNumber"};

    public final String terminal, serial, merchant, pan, cardSerial, cardKey;
    public long balance;
    public boolean paper = true;
    /** What lies under the barcode scanner; null: nothing, the scan times out. */
    public String barcode;
    /** The MIFARE card's 16-byte blocks as hex; a block never written reads as zeros. */
    public final Map<Integer, String> blocks = new HashMap<>();
    private Intent lastSuccessful, lastFailed;
    private int trace;

    public SmartPos(String terminal, String serial, String merchant, String pan, long balance,
            String cardSerial, String cardKey) {
        this.terminal = terminal;
        this.serial = serial;
        this.merchant = merchant;
        this.pan = pan;
        this.balance = balance;
        this.cardSerial = cardSerial;
        this.cardKey = cardKey;
    }

    /** Whether the intent is addressed to this app (its activity action or its service). */
    public boolean accepts(Intent request) {
        ComponentName component = request.getComponent();
        return ACTION.equals(request.getAction()) && PACKAGE.equals(request.getPackage())
                || component != null && PACKAGE.equals(component.getPackageName())
                && SERVICE.equals(component.getClassName());
    }

    /** Carries out the request and returns the broadcast the app sends back. */
    public Intent answer(Intent request) {
        Intent reply = new Intent(REPLY).putExtra("CompanyName", request.getStringExtra("CompanyName"));
        String type = request.getStringExtra("transactionType");
        if (type != null) {
            transaction(type, request, reply);
        } else if (request.hasExtra("checkPaper")) {
            reply.putExtra("CheckPaper", paper ? "OK" : "NoPaper");
        } else if (request.hasExtra("getInfo")) {
            reply.putExtra("GetInfo", new String[] {merchant, terminal, serial});
        } else if (request.hasExtra("barCode")) {
            reply.putExtra(barcode == null ? "TimeOut" : "BarCodeStatus", barcode == null ? "1" : barcode);
        } else if (request.hasExtra("getCardInfo")) {
            reply.putExtra("CardInfo", "SUCCESS").putExtra("TNumber", terminal)
                    .putExtra("MaskedPAN", mask(pan)).putExtra("MD5PAN", md5(pan));
        } else if (request.hasExtra("getLastSaleSuccessfulTrx")) {
            last("getLastSaleSuccessfulTrx", lastSuccessful, reply);
        } else if (request.hasExtra("getLastSaleFailedTrx")) {
            last("getLastSaleFailedTrx", lastFailed, reply);
        } else if (request.hasExtra("mifare")) {
            try {
                reply.putExtra("MifareResult", mifare(new JSONArray(request.getStringExtra("mifare"))));
            } catch (JSONException e) {
                reply.putExtra("Error", "Bad MIFARE request: " + e.getMessage());
            }
        } else if ("receiptBitMap".equals(request.getStringExtra("printType"))) {
            reply.putExtra("PrintStatus", print(request.getIntExtra("NumOfBitMap", 0)));
        } else {
            reply.putExtra("Error", "Unknown request");
        }
        return reply;
    }

    private void transaction(String type, Intent request, Intent reply) {
        String am = request.getStringExtra("AM");
        long amount = am != null && am.matches("[0-9]{1,12}") ? Long.parseLong(am) : 0;
        Intent sale = type.equals("Sale") ? null : lastSuccessful;
        String code;
        if (type.equals("Sale")) {
            code = amount <= 0 ? "13" : "QR".equals(request.getStringExtra("paymentType")) ? "05"
                    : amount > balance ? "51" : "00";
        } else if (type.equals("Balance")) {
            code = "00";
        } else {
            code = sale == null ? "25" : "00";
        }
        trace++;
        Date now = new Date();
        reply.putExtra("ResponseCode", code).putExtra("TransactionType", type)
                .putExtra("Message", message(code)).putExtra("CardNumber", mask(pan))
                .putExtra("RRN", new SimpleDateFormat("yyDDD", Locale.ROOT).format(now)
                        + String.format(Locale.ROOT, "%07d", trace))
                .putExtra("SerialNumber", String.format(Locale.ROOT, "%06d", trace))
                .putExtra("TerminalNumber", terminal)
                .putExtra("DateTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(now));
        if (type.equals("Sale")) {
            reply.putExtra("Amount", am);
            if (code.equals("00")) {
                balance -= amount;
                lastSuccessful = reply;
            } else if (code.equals("05")) {
                // the customer paid by scanning the terminal's QR code instead of a card
                reply.putExtra("QR_Result", "SUCCESS").putExtra("QR_AM", (int) amount);
            } else {
                lastFailed = reply;
            }
        } else if (type.equals("Balance")) {
            reply.putExtra("Balance", String.valueOf(balance)).putExtra("RealBalance", String.valueOf(balance));
        } else if (sale != null) {
            // advice confirms the last sale; reverse refunds it, after which nothing is left to reverse
            reply.putExtra("RRN", sale.getStringExtra("RRN")).putExtra("Amount", sale.getStringExtra("Amount"));
            if (type.equals("Reverse")) {
                balance += Long.parseLong(sale.getStringExtra("Amount"));
                lastSuccessful = null;
            }
        }
    }

    private static String message(String code) {
        switch (code) {
            case "00": return "Approved";
            case "05": return "Paid by QR";
            case "13": return "Invalid amount";
            case "25": return "No original transaction";
            default: return "Insufficient funds";
        }
    }

    private static void last(String key, Intent sale, Intent reply) {
        reply.putExtra(key, sale == null ? "NOT_FOUND" : "SUCCESS");
        for (int i = 0; sale != null && i < SALE_FIELDS.length; i++) {
            reply.putExtra(SALE_FIELDS[i], sale.getStringExtra(SALE_FIELDS[i]));
        }
    }

    /** Each operation authenticates with its key, then reads ("1") or writes its block (1K card). */
    private String mifare(JSONArray operations) throws JSONException {
        JSONArray results = new JSONArray();
        for (int i = 0; i < operations.length(); i++) {
            JSONObject op = operations.getJSONObject(i);
            String blNum = op.optString("blNum");
            int block = blNum.matches("[0-9]{1,2}") ? Integer.parseInt(blNum) : -1;
            boolean auth = block >= 0 && block < 64
                    && (cardKey.equalsIgnoreCase(op.optString("keyA")) || cardKey.equalsIgnoreCase(op.optString("keyB")));
            boolean read = "1".equals(op.optString("opTyp"));
            String data = op.optString("data");
            boolean written = auth && !read && data.matches("[0-9A-Fa-f]{32}");
            if (written) {
                blocks.put(block, data.toUpperCase(Locale.ROOT));
            }
            results.put(new JSONObject(op.toString()).put("serial", cardSerial)
                    .put("authRetVal", auth ? "0" : "1")
                    .put("readRetVal", read ? (auth ? "0" : "1") : "")
                    .put("writeRetVal", read ? "" : (written ? "0" : "1"))
                    .put("data", read && auth ? blocks.getOrDefault(block, "0".repeat(32)) : data));
        }
        return results.length() == 1 ? results.get(0).toString() : results.toString();
    }

    /** Prints pic0.bmp .. pic<n-1>.bmp from the shared external storage. */
    private String print(int count) {
        if (!paper) {
            return "NoPaper";
        }
        StringBuilder printed = new StringBuilder("Printed");
        for (int i = 0; i < count; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "pic" + i + ".bmp");
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                return "Error: " + file.getName() + " unreadable";
            }
            printed.append(' ').append(file.getName()).append(' ')
                    .append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
        }
        return count == 0 ? "Error: nothing to print" : printed.toString();
    }

    private static String mask(String pan) {
        return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
