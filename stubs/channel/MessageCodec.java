// Stand-in for the Flutter engine's method codec, under the name the app's ChannelResult uses:
// JSON envelopes as Flutter's JSON method codec writes them, [result] for success and
// [code, message, details] for an error, and JSON call arguments decoded to maps and lists; an
// object {"Uint8List": [numbers]} is Dart typed data, handed over as byte[] as the standard codec does.
package channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessageCodec {
    public Object encode(Object result) {
        return new JSONArray().put(JSONObject.wrap(result)).toString();
    }

    public Object encodeError(String errorCode, String errorMessage, Object errorDetails) {
        return new JSONArray().put(errorCode).put(JSONObject.wrap(errorMessage))
                .put(JSONObject.wrap(errorDetails)).toString();
    }

    public Object decode(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return unwrap(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON arguments: " + e.getMessage(), e);
        }
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JSONArray typed = object.length() == 1 ? object.optJSONArray("Uint8List") : null;
            if (typed != null) {
                byte[] bytes = new byte[typed.length()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) typed.getInt(i);
                }
                return bytes;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
