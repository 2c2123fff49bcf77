// Stand-in for the Flutter engine's io.flutter.plugin.common.JSONMethodCodec: a method call is the
// JSON object {"method": name, "args": arguments}, arguments decoded to maps and lists (an object
// {"Uint8List": [numbers]} is Dart typed data, handed over as byte[] as the standard codec does);
// the reply envelope is [result] for success and [code, message, details] for an error.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JSONMethodCodec implements MethodCodec {
    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        try {
            JSONObject call = new JSONObject(StandardCharsets.UTF_8.decode(methodCall).toString());
            return new MethodCall(call.isNull("method") ? null : call.getString("method"), unwrap(call.opt("args")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid method call: " + e.getMessage(), e);
        }
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(new JSONArray().put(JSONObject.wrap(result)));
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new JSONArray().put(errorCode).put(JSONObject.wrap(errorMessage))
                .put(JSONObject.wrap(errorDetails)));
    }

    private static ByteBuffer encode(JSONArray envelope) {
        return ByteBuffer.wrap(envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Nested objects and arrays become LinkedHashMap and ArrayList here, unlike Flutter's
     * JSONMethodCodec, which hands arguments over as JSONObject and JSONArray and only turns
     * JSONObject.NULL into null.
     */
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
