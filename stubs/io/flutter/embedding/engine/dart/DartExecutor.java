// Stand-in for the Flutter engine's DartExecutor: the messenger that holds each channel's message
// handler and delivers a method call from Dart to it, encoded as Dart's JSON method codec sends it.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor implements BinaryMessenger {
    public final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Delivers one call whose arguments are JSON text. A channel without a handler gets the empty
     * reply, which Dart reads as not implemented.
     */
    public void dispatch(String channel, String method, String jsonArguments, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        handler.onMessage(encodeMethodCall(method, jsonArguments), reply);
    }

    private static ByteBuffer encodeMethodCall(String method, String jsonArguments) {
        try {
            Object arguments = jsonArguments == null || jsonArguments.trim().isEmpty()
                    ? JSONObject.NULL : new JSONTokener(jsonArguments).nextValue();
            JSONObject call = new JSONObject().put("method", method == null ? JSONObject.NULL : method)
                    .put("args", arguments);
            return ByteBuffer.wrap(call.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON arguments: " + e.getMessage(), e);
        }
    }
}
