/*
 * Walks an arithmetic progression of ints from first toward last by step, including last. hasMore
 * and next hold the position between nextInt calls. The boxing next() delegates to nextInt.
 */
package app.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator
implements Iterator {
    public final int last;
    public boolean hasMore;
    public int next;
    public final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        // Example: first 5, last 3, step 1 is empty, so next is set to last and hasMore is false,
        // and the first nextInt throws.
        boolean inRange = step > 0 ? first <= last : first >= last;
        this.hasMore = inRange;
        if (!inRange) {
            first = last;
        }
        this.next = first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Object next() {
        return this.nextInt();
    }

    public final int nextInt() {
        int current = this.next;
        int value = current;
        // When last is reached it is returned once and hasMore is cleared, so any further call
        // throws NoSuchElementException.
        if (current == this.last) {
            if (this.hasMore) {
                this.hasMore = false;
                value = current;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + current;
        }
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
