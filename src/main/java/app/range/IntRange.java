/*
 * Inclusive range of ints first..last built on IntProgression. Equality and hashing look only at
 * the endpoints, and every empty range counts as equal, so equals and hashCode stay consistent.
 */
package app.range;

public final class IntRange
extends IntProgression {
    public static final IntRange EMPTY;

    static {
        // 1 > 0, so this range is empty.
        EMPTY = new IntRange(1, 0, 1);
    }

    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof IntRange) {
            IntRange other = (IntRange) object;
            // Step is not compared; two empty ranges are equal whatever their endpoints.
            if (this.isEmpty() && other.isEmpty() || this.first == other.first && this.last == other.last) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (this.isEmpty()) {
            // Every empty range hashes to -1, which matches their mutual equality.
            return -1;
        }
        // Example: 2..5 hashes to 2 * 31 + 5 = 67.
        return this.first * 31 + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
