// Stand-in for AndroidX RecyclerView's ViewBoundsCheck: holds the axis callback it checks with.
package androidx.recyclerview.widget;

/**
 * No bound-checking methods, unlike AndroidX.
 */
public final class ViewBoundsCheck {
    public final Object callback;

    public ViewBoundsCheck(Object callback) {
        this.callback = callback;
    }
}
