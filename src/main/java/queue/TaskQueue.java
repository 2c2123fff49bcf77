/*
 * Mutable state shared with an outside runner; the raw list keeps insertion order.
 */
package queue;

import java.util.ArrayList;

/** Actions waiting their turn; current is what now runs, and stops the queue while set. */
public final class TaskQueue {
    public final ArrayList pending = new ArrayList();
    public Object current;
}
