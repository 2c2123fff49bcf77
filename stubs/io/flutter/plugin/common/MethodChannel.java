// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel: a named channel whose
// IncomingMethodCallHandler decodes each message with the channel's codec (JSON here) and hands the
// call to the channel's handler.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

import app.tasks.ChannelResult;

public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, new JSONMethodCodec());
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingMethodCallHandler(this, handler));
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * The reply goes back through the app's ChannelResult: mode 0 (any thread, reposted to the main
     * looper) around mode 2 (encoded with the channel's codec and handed to the BinaryReply), as the
     * engine does. An exception thrown by the handler becomes an "error" reply.
     */
    public static final class IncomingMethodCallHandler implements BinaryMessenger.BinaryMessageHandler {
        public final MethodChannel channel;
        public final MethodCallHandler handler;

        public IncomingMethodCallHandler(MethodChannel channel, MethodCallHandler handler) {
            this.channel = channel;
            this.handler = handler;
        }

        @Override
        public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
            MethodCall call = channel.codec.decodeMethodCall(message);
            try {
                handler.onMethodCall(call, new ChannelResult(new ChannelResult(this, reply, 2)));
            } catch (RuntimeException e) {
                reply.reply(channel.codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        }
    }
}
