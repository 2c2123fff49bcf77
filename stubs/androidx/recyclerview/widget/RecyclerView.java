// Stand-in for AndroidX RecyclerView, under the shrunk member names the app's CustomLayoutManager
// uses: j the recycler, g0 the state, m the child helper, p a scratch Rect, q0 a scratch location,
// static j(View) the child's holder (its layout params here), r(dx, dy) a smooth scroll, done on
// the next frame.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import A0.ChildHelper;
import C0.ViewCallback;
import app.layout.Recycler;
import app.layout.State;

public class RecyclerView extends ViewGroup {
    public static final int[] q0 = new int[2];
    public final Recycler j = new Recycler();
    public final State g0 = new State();
    public final ChildHelper m = new ChildHelper(new ViewCallback(this));
    public final Rect p = new Rect();

    public RecyclerView(Context context) {
        super(context);
    }

    public static Object j(View child) {
        return child.getLayoutParams();
    }

    public void r(int dx, int dy) {
        post(() -> scrollBy(dx, dy));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
