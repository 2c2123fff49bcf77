package app.layout;

import java.util.BitSet;

/** Marks which raw child indices hold hidden views. */
public final class ChildBucket {
    public final BitSet hidden = new BitSet();

    public int countHiddenBefore(int index) {
        return hidden.get(0, index).cardinality();
    }

    public boolean isHidden(int index) {
        return hidden.get(index);
    }
}
