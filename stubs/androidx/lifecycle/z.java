// Stand-in for AndroidX ProcessLifecycleOwner, under its shrunk name: resumed (k) and started (j)
// activity counters, whether pause (l) and stop (m) were sent, and its registry (o).
package androidx.lifecycle;

public final class z {
    public int j;
    public int k;
    public boolean l = true;
    public boolean m = true;
    public final t_2 o = new t_2();
}
