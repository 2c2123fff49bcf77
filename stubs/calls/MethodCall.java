// Stand-in for the Flutter engine's incoming-call handler, under the name the app's ChannelResult
// uses: its method field holds the channel (a CodecHolder) whose codec encodes the reply.
package calls;

public final class MethodCall {
    public final Object method;

    public MethodCall(Object method) {
        this.method = method;
    }
}
