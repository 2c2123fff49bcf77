// Stand-in for the Flutter engine's RestorationChannel: keeps the restoration data once the
// framework has taken it (the app's ChannelResult mode 1).
package io.flutter.embedding.engine.systemchannels;

public final class RestorationChannel {
    public byte[] restorationData;
}
