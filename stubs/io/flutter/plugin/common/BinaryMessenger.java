// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger: where channels
// register the handlers of their messages, and the reply that a handler sends back; the engine
// stand-in delivers incoming calls to them.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
