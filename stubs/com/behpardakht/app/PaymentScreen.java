// Stand-in for the Behpardakht POS app (package com.behpardakht.app): the screen that a third-party
// app starts for a result with action com.behpardakht.thirdparty.payment. It answers the launch
// Intent with an activity result whose extra under the result key is JSON made from the request's
// extras; a user who backs out gives RESULT_CANCELED with no data.
package com.behpardakht.app;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PaymentScreen {
    public static final String ACTION = "com.behpardakht.thirdparty.payment";

    /**
     * The answer to request: a custom print (it carries customPrintPreviewStatus) is answered under
     * "customPrintResult", a payment under the result key its caller names.
     */
    public static Instrumentation.ActivityResult answer(Intent request, String resultKey, boolean userCancels) {
        if (!ACTION.equals(request.getAction())) {
            throw new IllegalArgumentException("Not a payment request: " + request);
        }
        if (userCancels) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        }
        Bundle extras = request.getExtras();
        Map<String, Object> fields = new LinkedHashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                fields.put(key, JSONObject.wrap(extras.get(key)));
            }
        }
        String json = new JSONObject(fields).toString();
        String key = request.hasExtra("customPrintPreviewStatus") ? "customPrintResult" : resultKey;
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra(key, json));
    }
}
