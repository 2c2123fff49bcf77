// Stand-in for the Flutter engine's DartMessenger, of which only its Reply is met here: it takes the
// encoded reply envelope once and keeps it as JSON text (null is the empty reply, read by Dart as
// not implemented).
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import io.flutter.plugin.common.BinaryMessenger;

public final class DartMessenger {
    public static final class Reply implements BinaryMessenger.BinaryReply {
        public boolean completed;
        public String envelope;

        @Override
        public synchronized void reply(ByteBuffer reply) {
            if (completed) {
                throw new IllegalStateException("Reply already submitted");
            }
            this.completed = true;
            this.envelope = reply == null ? null : StandardCharsets.UTF_8.decode(reply).toString();
        }
    }
}
