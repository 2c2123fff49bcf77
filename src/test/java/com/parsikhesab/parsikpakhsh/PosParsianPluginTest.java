/*
 * End-to-end tests of the ir.parsian/pos_parsian channel against SmartPos. send prepares PecHost,
 * dispatches the call, lets PecHost answer the intents the plugin started, and idles the looper so
 * the answering broadcast reaches the plugin. Assertions compare what the plugin put in the
 * request (PecHost.got) and what SmartPos answered (PecHost.sent) with the JSON result Dart gets.
 * Since PecHost keeps one SmartPos per Application, balance, last sale and MIFARE blocks carry
 * over between calls within a test.
 */
package com.parsikhesab.parsikpakhsh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartMessenger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosParsianPluginTest {
    final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    String send(String method, String args) throws Exception {
        PecHost.prepare(a);
        DartMessenger.Reply r = StartApp.call(a, "ir.parsian/pos_parsian", method, args);
        PecHost.play(a);
        // Runs the broadcast PecHost just sent, so the plugin can complete the reply before it is
        // described.
        shadowOf(Looper.getMainLooper()).idle();
        return StartApp.describe(r);
    }

    JSONObject ok(String method, String args) throws Exception {
        // substring(8) drops "success "; an error reply fails here with a JSON parse error.
        return new JSONObject(send(method, args).substring(8));
    }

    /**
     * Joins the request's extras with spaces; a missing extra appears as "null", which
     * argumentRulesAndErrors relies on.
     */
    static String got(String... keys) {
        String s = "";
        for (String k : keys) s += " " + PecHost.got.getExtras().get(k);
        return s.substring(1);
    }

    @Test
    public void transactionsGoByActivity() throws Exception {
        // A card sale goes as an activity intent with transactionType Sale, paymentType CARD and
        // the amount as AM; 1200 is within the 500000 balance, so the code is 00.
        JSONObject r = ok("sale", "{amount:'1200',paymentType:'card'}");
        assertEquals("com.pec.smartpos.cpsdk Sale CARD 1200", PecHost.got.getAction() + " " + got("transactionType", "paymentType", "AM"));
        assertEquals("00 1200 " + PecHost.sent.getStringExtra("RRN"), r.get("responseCode") + " " + r.get("amount") + " " + r.get("rrn"));
        // The balance must be what SmartPos reports after the sale: 500000 - 1200 = 498800.
        r = ok("balance", "{}");
        assertEquals("Balance " + PecHost.sent.getStringExtra("Balance"), got("transactionType") + " " + r.get("balance"));
        // Reverses the sale just made; needPrint is passed on as NeedPrint.
        r = ok("reverse", "{needPrint:'0'}");
        assertEquals("Reverse 0 Reverse", got("transactionType", "NeedPrint") + " " + r.get("transactionType"));
    }

    @Test
    public void queriesGoByService() throws Exception {
        // A successful sale first gives getLastSuccessfulTransaction something to return, and the
        // barcode gives readBarCode a result instead of a timeout.
        ok("sale", "{amount:'500'}");
        PecHost.pos.barcode = "626";
        // Each row holds the Dart method, the extra the service intent must carry, the result key
        // Dart gets, and the reply extra that key must equal; no sale failed, so the last row
        // compares NOT_FOUND with NOT_FOUND.
        for (String line : new String[] {"getMerchantInfo getInfo merchantInfo GetInfo", "checkPaper checkPaper checkPaperStatus CheckPaper",
                "readBarCode barCode barCode BarCodeStatus", "getCardInfo getCardInfo md5Pan MD5PAN",
                "getLastSuccessfulTransaction getLastSaleSuccessfulTrx rrn RRN",
                "getLastFailedTransaction getLastSaleFailedTrx lastFailedTransaction getLastSaleFailedTrx"}) {
            String[] c = line.split(" ");
            JSONObject r = ok(c[0], "{}");
            // Joins the short class name and hasExtra so a single equals checks both the service
            // target and the request flag.
            assertEquals(".cpsdk.PecServicetrue", PecHost.got.getComponent().getShortClassName() + PecHost.got.hasExtra(c[1]));
            // JSONObject.wrap turns an array extra such as GetInfo's into JSON text, so it
            // compares with the result's text.
            assertEquals(JSONObject.wrap(PecHost.sent.getExtras().get(c[3])).toString(), r.get(c[2]).toString());
        }
    }

    @Test
    public void mifareOperationsGoAsOneJsonArray() throws Exception {
        // k is an unclosed object prefix that each operation completes.
        String d = "00112233445566778899AABBCCDDEEFF", k = "{blNum:4,keyA:'FFFFFFFFFFFF'";
        // A write of block 4, then a plain read of it: the plugin sends the read with opTyp "1"
        // and empty data, and the read returns the written hex.
        JSONArray rs = ok("readWriteMifareCard", "{operations:[" + k + ",opTyp:'2',data:'" + d + "'}," + k + "}]}").getJSONArray("mifareResults");
        JSONObject op = new JSONArray(got("mifare")).getJSONObject(1);
        assertEquals("1  " + d, op.get("opTyp") + " " + op.get("data") + " " + rs.getJSONObject(1).get("data"));
        // With one operation SmartPos answers a bare object rather than an array, yet Dart still
        // gets an array of one carrying the card serial.
        rs = ok("readWriteMifareCard", "{operations:[{blNum:4}]}").getJSONArray("mifareResults");
        assertEquals("1 " + PecHost.pos.cardSerial, rs.length() + " " + rs.getJSONObject(0).get("serial"));
    }

    @Test
    public void printBitmapWritesPicFilesForThePrintService() throws Exception {
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAYAAACddGYaAAAAEUlEQVR42mM4ISf3H4YZkDkAmxUME852x2cAAAAASUVORK5CYII=";
        // The second string alone gives DECODE_ERROR below; next to a valid image the call still
        // succeeds and only one bitmap is counted.
        assertEquals("sent", ok("printBitmap", "{images:['" + png + "','bm90IGFuIGltYWdl']}").get("printStatus"));
        assertEquals("receiptBitMap 1", got("printType", "NumOfBitMap"));
        // The valid image is written as pic0.bmp in external storage, where SmartPos.print reads
        // it, and must decode 3 pixels wide.
        assertEquals(3, BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/pic0.bmp").getWidth());
    }

    @Test
    public void argumentRulesAndErrors() throws Exception {
        // A 2-digit signCode is dropped; with no amount the plugin sends AM "0" and AutoAdvRvs
        // "1", and no ID or AdditionalData.
        ok("sale", "{signCode:'12'}");
        assertEquals("0 1 null null null", got("AM", "AutoAdvRvs", "SC", "ID", "AdditionalData"));
        // A 10-digit signCode is dropped too, while saleId and additionalData go as ID and
        // AdditionalData.
        ok("sale", "{signCode:'1234567890',saleId:'7',additionalData:'x'}");
        assertEquals("null 7 x", got("SC", "ID", "AdditionalData"));
        // Of the lengths tried, a 9-digit signCode is kept and a 29-digit govId is dropped; the
        // next call shows 30 digits are kept.
        ok("govSale", "{signCode:'123456789',govId:'" + "1".repeat(29) + "'}");
        assertEquals("123456789 null", got("SC", "GovID"));
        ok("govSale", "{govId:'" + "1".repeat(30) + "'}");
        assertEquals(30, got("GovID").length());
        // SmartPos answers a QR sale with code 05 and QR_Result and QR_AM, which the plugin
        // returns as qrResult and qrAmount.
        JSONObject qr = ok("sale", "{amount:'900',paymentType:'qr'}");
        assertEquals(PecHost.sent.getStringExtra("QR_Result") + " 900", qr.get("qrResult") + " " + qr.get("qrAmount"));
        // Left unanswered (no play), so the first send below finds a call open and gets BUSY; that
        // send's own play then answers it, freeing the later rows.
        StartApp.call(a, "ir.parsian/pos_parsian", "balance", "{}");
        for (String c : new String[] {"BUSY sale {}", "SEND_ERROR sale {amount:5}", "notImplemented refund {}",
                "NO_IMAGES printBitmap {images:[]}", "DECODE_ERROR printBitmap {images:['bm90IGFuIGltYWdl']}"}) {
            String[] w = c.split(" ");
            // The regex leaves only the error code, and notImplemented passes through unchanged; a
            // numeric amount instead of a string gives SEND_ERROR.
            assertEquals(w[0], send(w[1], w[2]).replaceAll("error \\[\"|\",.*", ""));
        }
    }
}
