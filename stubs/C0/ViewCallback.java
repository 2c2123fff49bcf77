// Stand-in for AndroidX RecyclerView's ChildHelper callback: the host RecyclerView.
package C0;

public final class ViewCallback {
    public final Object host;

    public ViewCallback(Object host) {
        this.host = host;
    }
}
