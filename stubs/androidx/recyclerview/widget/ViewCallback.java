// Stand-in for AndroidX RecyclerView's ChildHelper callback: the host RecyclerView.
package androidx.recyclerview.widget;

public final class ViewCallback {
    public final Object host;

    public ViewCallback(Object host) {
        this.host = host;
    }
}
