// Stand-in for the Flutter engine's binary reply: receives the encoded reply envelope once
// (null is the empty reply, read by Dart as not implemented).
package executors;

public final class Completer {
    public boolean completed;
    public Object envelope;

    public synchronized void complete(Object envelope) {
        if (completed) {
            throw new IllegalStateException("Reply already submitted");
        }
        this.completed = true;
        this.envelope = envelope;
    }
}
