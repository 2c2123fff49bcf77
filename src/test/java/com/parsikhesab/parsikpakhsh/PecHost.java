/*
 * Plays the SmartPos terminal for the tests. After a call, play takes each activity or service
 * intent the app started that SmartPos.accepts, has pos answer it, and broadcasts the answer back
 * to the app, printing both. The state is static, so PosParsianPluginTest can read the last
 * request and answer (got, sent) and change pos between calls.
 */
package com.parsikhesab.parsikpakhsh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pec.smartpos.SmartPos;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Plays the PEC smartpos app: answers the intents the app started for it with its broadcast. */
final class PecHost {
    static SmartPos pos;
    static Application of;
    static Intent got, sent;

    /** A device's decoder rejects what is no image; -Dpec.pending=METHOD: an earlier call still open. */
    static void prepare(MainActivity a) {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // When set, the named method is sent first with empty arguments and left unanswered, so
        // the call under test finds it still open.
        String m = System.getProperty("pec.pending");
        if (m != null) StartApp.call(a, "ir.parsian/pos_parsian", m, "{}");
    }

    static void play(MainActivity a) {
        Application app = a.getApplication();
        // A new SmartPos is made only when the Application changes, that is, once per test
        // activity, so balance, last sales and MIFARE blocks carry over between calls in one test.
        if (of != app) {
            of = app;
            pos = new SmartPos("21001234", "PX9-00417", "Shop", "6221061234567890", 500000, "9A3F21C4", "FFFFFFFFFFFF");
            // Paper is present unless pec.paper is "0"; with pec.barcode unset the barcode stays
            // null and scans time out.
            pos.paper = !"0".equals(System.getProperty("pec.paper"));
            pos.barcode = System.getProperty("pec.barcode");
        }
        // Runs until no accepted intent is left; the broadcast goes out in the loop's update step,
        // after sent has been set.
        for (Intent i; (i = next(shadowOf(app))) != null; app.sendBroadcast(sent)) {
            sent = pos.answer(got = i);
            System.out.println("PEC host received " + show(got) + "\nPEC host sent " + show(sent));
        }
    }

    static Intent next(ShadowApplication s) {
        Intent i = s.peekNextStartedActivity();
        // Peeking first leaves intents meant for other hosts in the shadow's queue for them.
        if (i != null && pos.accepts(i)) return s.getNextStartedActivity();
        i = s.peekNextStartedService();
        return i != null && pos.accepts(i) ? s.getNextStartedService() : null;
    }

    static String show(Intent i) {
        // A service intent carries no action, so its component names it instead.
        String s = i.getAction() != null ? i.getAction() : i.getComponent().flattenToShortString();
        for (String k : i.getExtras().keySet()) s += " " + k + "=" + JSONObject.wrap(i.getExtras().get(k));
        return s;
    }
}
