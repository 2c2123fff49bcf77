package app.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** A child's layout params, with the insets its item decorations add. */
public class LayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect decorInsets = new Rect();

    public LayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    /** Keeps the margins and the decoration insets, as CustomLayoutManager.copyLayoutParams expects. */
    public LayoutParams(LayoutParams source) {
        super((ViewGroup.MarginLayoutParams) source);
        decorInsets.set(source.decorInsets);
    }
}
