// Stand-in for the Flutter engine's channel internals: holds the channel's codec, as the app's
// ChannelResult reads it (calls.MethodCall.method -> CodecHolder.codec).
package codec;

public final class CodecHolder {
    public final Object codec;

    public CodecHolder(Object codec) {
        this.codec = codec;
    }
}
