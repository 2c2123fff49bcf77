// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodCodec: decodes a method call from
// Dart and encodes the reply envelope.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MethodCodec {
    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);
}
