// Stand-in for AndroidX RecyclerView's ChildHelper: the host callback, the bucket of hidden
// indices and the hidden views.
package androidx.recyclerview.widget;

import java.util.ArrayList;

import app.layout.ChildBucket;

/**
 * None of AndroidX's child add, remove or hide methods.
 */
public final class ChildHelper {
    public final Object callback;
    public final Object bucket = new ChildBucket();
    public final Object hiddenViews = new ArrayList<>();

    public ChildHelper(Object callback) {
        this.callback = callback;
    }
}
