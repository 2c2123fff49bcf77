// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger: where channels
// register their handlers; the engine stand-in delivers incoming calls to them.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
