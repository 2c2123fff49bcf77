// Stand-in for AndroidX RecyclerView, with the members the app's CustomLayoutManager uses: its
// recycler, state, child helper and scratch Rect, getChildViewHolderInt(View) the child's holder
// (its layout params here), smoothScrollBy(dx, dy) a scroll done on the next frame.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.layout.Recycler;
import app.layout.State;

public class RecyclerView extends ViewGroup {
    public final Recycler mRecycler = new Recycler();
    public final State mState = new State();
    public final ChildHelper mChildHelper = new ChildHelper(new ViewCallback(this));
    public final Rect mTempRect = new Rect();

    public RecyclerView(Context context) {
        super(context);
    }

    /**
     * Gives the layout params; AndroidX gives their ViewHolder.
     */
    public static Object getChildViewHolderInt(View child) {
        return child.getLayoutParams();
    }

    /**
     * One posted jump, not an animation.
     */
    public void smoothScrollBy(int dx, int dy) {
        post(() -> scrollBy(dx, dy));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
