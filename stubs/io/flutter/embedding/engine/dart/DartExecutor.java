// Stand-in for the Flutter engine's DartExecutor: the messenger that holds each channel's handler
// and delivers a call from Dart to it. The reply goes back through the app's ChannelResult: mode 0
// (any thread, reposted to the main looper) around mode 2 (encoded with the channel's codec and
// handed to the Completer), as the engine does.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import app.tasks.ChannelResult;
import channel.MessageCodec;
import codec.CodecHolder;
import executors.Completer;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class DartExecutor implements BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final MessageCodec codec = new MessageCodec();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Delivers one call whose arguments are JSON text (as Dart's JSON method codec sends them).
     * A channel without a handler gets the empty reply, which Dart reads as not implemented; an
     * exception thrown by the handler becomes an "error" reply.
     */
    public void dispatch(String channel, String method, String jsonArguments, Completer completer) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            completer.complete(null);
            return;
        }
        MethodCall call = new MethodCall(method, codec.decode(jsonArguments));
        calls.MethodCall incoming = new calls.MethodCall(new CodecHolder(codec));
        try {
            handler.onMethodCall(call, new ChannelResult(new ChannelResult(incoming, completer, 2)));
        } catch (RuntimeException e) {
            completer.complete(codec.encodeError("error", e.getMessage(), null));
        }
    }
}
