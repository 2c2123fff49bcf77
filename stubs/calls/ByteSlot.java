// Stand-in for the Flutter engine's restoration channel: keeps the restoration data that the
// framework sent back (ChannelResult mode 1).
package calls;

public final class ByteSlot {
    public byte[] data;
}
