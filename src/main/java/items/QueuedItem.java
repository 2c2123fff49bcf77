package items;

/** One queued action of a TaskQueue. */
public final class QueuedItem {
    public final Runnable action;

    public QueuedItem(Runnable action) {
        this.action = action;
    }
}
