/*
 * Abstract layout-manager base that keeps a host RecyclerView, its ChildHelper and a width and
 * height snapshot, all filled in by setRecyclerView. Subclasses supply scrolling, scroll metrics,
 * state saving and default layout params. The base supplies measure-spec sizing, mapping of
 * positions to child views that skips hidden children, and padding getters that return 0 when
 * detached. It also works out how far to scroll so a child rectangle becomes visible, and reads
 * orientation, span and flags from XML attributes. Most helpers read the attached fields, so
 * results depend on setRecyclerView having been called.
 */
package app.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.ChildHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ViewBoundsCheck;
import androidx.recyclerview.widget.ViewCallback;

import com.parsikhesab.parsikpakhsh.R;

import java.util.ArrayList;

public abstract class CustomLayoutManager {
	/**
	 * Null while detached; findViewByPosition then returns null and getVisibleChildCount returns
	 * 0.
	 */
	public ChildHelper childHelper;
	public final ViewBoundsCheck horizontalBoundsCheck;
	/**
	 * Set only by setRecyclerView, so it stays at the host's size from that call.
	 * requestChildRectangleOnScreen uses width and height as the far edges of the visible box.
	 */
	public int height;
	public final ViewBoundsCheck verticalBoundsCheck;
	public boolean autoMeasureEnabled;
	public RecyclerView recyclerView;
	public int width;

	public CustomLayoutManager() {
		// Argument 0 gives the horizontal callback and 1 the vertical one, one bounds check per
		// axis.
		BoundsCallback horizontalCallback = new BoundsCallback(this, 0);
		BoundsCallback verticalCallback = new BoundsCallback(this, 1);
		this.horizontalBoundsCheck = new ViewBoundsCheck(horizontalCallback);
		this.verticalBoundsCheck = new ViewBoundsCheck(verticalCallback);
		this.autoMeasureEnabled = false;
	}

	public abstract void assertNotInLayoutOrScroll(String message);

	/**
	 * EXACTLY returns the spec size; UNSPECIFIED returns the larger of the other two arguments;
	 * AT_MOST caps that larger value by the spec size, so AT_MOST 300 with 40 and 500 gives 300.
	 */
	public static int chooseSize(int spec, int padding, int fallback) {
		int mode = View.MeasureSpec.getMode(spec);
		int size = View.MeasureSpec.getSize(spec);
		if (mode != View.MeasureSpec.AT_MOST) {
			return mode != View.MeasureSpec.EXACTLY ? Math.max(padding, fallback) : size;
		}
		return Math.min(size, Math.max(padding, fallback));
	}

	public abstract boolean canScrollHorizontally();

	public abstract boolean canScrollVertically();

	public abstract void computeHorizontalScrollExtent(State state);

	public abstract int computeHorizontalScrollOffset(State state);

	public abstract int computeHorizontalScrollRange(State state);

	public abstract void computeVerticalScrollExtent(State state);

	public abstract int computeVerticalScrollOffset(State state);

	public abstract int computeVerticalScrollRange(State state);

	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		RecyclerView recyclerView = this.recyclerView;
		Recycler recyclerViewRecycler = recyclerView.mRecycler;
		State recyclerViewState = recyclerView.mState;
		if (recyclerView != null && event != null) {
			// The event is marked scrollable when the host can scroll in any of the four
			// directions.
			boolean scrollable =
					recyclerView.canScrollVertically(1)
							|| this.recyclerView.canScrollVertically(-1)
							|| this.recyclerView.canScrollHorizontally(-1)
							|| this.recyclerView.canScrollHorizontally(1);
			event.setScrollable(scrollable);
			this.recyclerView.getClass();
		}
	}

	public abstract LayoutParams generateDefaultLayoutParams();

	public LayoutParams generateLayoutParams(Context context, AttributeSet attributeSet) {
		return new LayoutParams(context, attributeSet);
	}

	public LayoutParams copyLayoutParams(ViewGroup.LayoutParams lp) {
		// The most specific type is tested first so a LayoutParams is copied through its own
		// constructor, not the margin-only one.
		if (lp instanceof LayoutParams) {
			return new LayoutParams((LayoutParams) lp);
		}
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
		}
		return new LayoutParams(lp);
	}

	public static void validateLayoutParams(View child) {
		((LayoutParams) child.getLayoutParams()).getClass();
		throw null;
	}

	public boolean checkLayoutParams(LayoutParams lp) {
		// Any non-null params are accepted.
		if (lp != null) {
			return true;
		}
		return false;
	}

	public final void removeLastChild() {
		// Index of the last visible child; it is negative when there are none, and then nothing
		// happens.
		int visibleCount = getVisibleChildCount() - 1;
		if (visibleCount >= 0) {
			RecyclerView.getChildViewHolderInt(findViewByPosition(visibleCount));
			throw null;
		}
	}

	public void onScrollStateChanged(int state) {}

	public final void clearScrapViews(Recycler recycler) {
		ArrayList scrap = recycler.scrapViews;
		int size = scrap.size();
		int index = size - 1;
		if (index >= 0) {
			scrap.get(index).getClass();
			throw new ClassCastException();
		}
		scrap.clear();
		if (size > 0) {
			this.recyclerView.invalidate();
		}
	}

	public final boolean requestChildRectangleOnScreen(
			RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
		// l, t, r and b bound the visible box inside the padding; the scrolled values place the
		// rectangle in host coordinates.
		int l = getPaddingLeft();
		int t = getPaddingTop();
		int r = this.width - getPaddingRight();
		int b = this.height - getPaddingBottom();
		int scrolledLeft = child.getLeft() + rect.left - child.getScrollX();
		int scrolledTop = child.getTop() + rect.top - child.getScrollY();
		int scrolledRight = rect.width() + scrolledLeft;
		int scrolledBottom = rect.height() + scrolledTop;
		// offsetTop is negative when the rectangle starts above the box; offsetRight and
		// offsetBottom are positive when it overflows right or bottom.
		int offsetTop = Math.min(0, scrolledTop - t);
		int offsetRight = Math.max(0, scrolledRight - r);
		int offsetBottom = Math.max(0, scrolledBottom - b);
		View host = this.recyclerView;
		int scrollX;
		if (host.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
			int offsetLeft = Math.min(0, scrolledLeft - l);
			// Left to right, a left overflow wins; otherwise the scroll is capped so the left edge
			// stays visible. With width 1000 and no padding, a rectangle from 900 to 1100 scrolls
			// min(900, 100) = 100, while one from 800 to 2000 scrolls min(800, 1000) = 800, lining
			// its left edge up with the box.
			scrollX = offsetLeft == 0 ? Math.min(scrolledLeft - l, offsetRight) : offsetLeft;
		} else if (offsetRight != 0) {
			scrollX = offsetRight;
		} else {
			scrollX = Math.max(Math.min(0, scrolledLeft - l), scrolledRight - r);
		}
		// Vertically the top edge wins the same way the left edge does left to right.
		int scrollY = offsetTop == 0 ? Math.min(scrolledTop - t, offsetBottom) : offsetTop;
		// With this flag set, there is no scroll when no child has focus.
		if (focusedChildVisible) {
			View focused = parent.getFocusedChild();
			if (focused == null) {
				return false;
			}
			int keepLeft = getPaddingLeft();
			int keepTop = getPaddingTop();
			int keepRight = this.width - getPaddingRight();
			int keepBottom = this.height - getPaddingBottom();
			// The host's shared scratch Rect is overwritten here.
			Rect focusedRect = this.recyclerView.mTempRect;
			LayoutParams lp = (LayoutParams) focused.getLayoutParams();
			Rect decorInsets = lp.decorInsets;
			// The focused bounds include decoration insets and margins, so the check uses the
			// child's full footprint.
			focusedRect.set(
					focused.getLeft() - decorInsets.left - lp.leftMargin,
					focused.getTop() - decorInsets.top - lp.topMargin,
					focused.getRight() + decorInsets.right + lp.rightMargin,
					focused.getBottom() + decorInsets.bottom + lp.bottomMargin);
			// Do not scroll if the focused child would leave the visible area.
			if (focusedRect.left - scrollX >= keepRight
					|| focusedRect.right - scrollX <= keepLeft
					|| focusedRect.top - scrollY >= keepBottom
					|| focusedRect.bottom - scrollY <= keepTop) {
				return false;
			}
		}
		// When the rectangle is already inside the box, nothing scrolls and false is returned.
		if (scrollX == 0 && scrollY == 0) {
			return false;
		}
		// Immediate requests jump with scrollBy; others scroll smoothly.
		if (immediate) {
			parent.scrollBy(scrollX, scrollY);
			return true;
		}
		parent.smoothScrollBy(scrollX, scrollY);
		return true;
	}

	public final void requestHostLayout() {
		RecyclerView parent = this.recyclerView;
		if (parent != null) {
			parent.requestLayout();
		}
	}

	public abstract void onAttachedToRecyclerView(RecyclerView recyclerView);

	public abstract Parcelable onSaveInstanceState();

	public abstract void onRestoreInstanceState(Parcelable state);

	public abstract boolean supportsPredictiveItemAnimations();

	public final void setRecyclerView(RecyclerView recyclerView) {
		// Detaching zeroes the size and drops the helper, so padding getters and child lookups
		// fall back to 0 or null.
		if (recyclerView == null) {
			this.recyclerView = null;
			this.childHelper = null;
			this.width = 0;
			this.height = 0;
		} else {
			this.recyclerView = recyclerView;
			this.childHelper = recyclerView.mChildHelper;
			this.width = recyclerView.getWidth();
			this.height = recyclerView.getHeight();
		}
	}

	public final View findViewByPosition(int position) {
		ChildHelper helper = this.childHelper;
		if (helper != null) {
			ChildBucket bucket = (ChildBucket) helper.bucket;
			int found = -1;
			// A negative position skips the search, leaving found at -1.
			if (position >= 0) {
				int count = ((RecyclerView) ((ViewCallback) helper.callback).host).getChildCount();
				int diff;
				// Map the position to a child index, skipping hidden children.
				for (int limit = position; limit < count; limit += diff) {
					// diff is position minus (limit minus countHiddenBefore(limit)), and the loop
					// steps limit by diff until it reaches 0. For position 2 with
					// countHiddenBefore(2) = 1 and countHiddenBefore(3) = 1, limit goes 2 then 3,
					// and diff reaches 0 at 3.
					diff = position - (limit - bucket.countHiddenBefore(limit));
					if (diff == 0) {
						// From the matching index, hidden children are stepped over to reach the
						// next visible one.
						for (found = limit; bucket.isHidden(found); found++) {}
						break;
					}
				}
			}
			// For an index outside the child range, such as -1, ViewGroup.getChildAt returns null.
			return ((RecyclerView) ((ViewCallback) helper.callback).host).getChildAt(found);
		}
		return null;
	}

	public final int getVisibleChildCount() {
		ChildHelper helper = this.childHelper;
		if (helper != null) {
			// Hidden views are still host children, so they are subtracted from the host's child
			// count.
			return ((RecyclerView) ((ViewCallback) helper.callback).host).getChildCount()
					- ((ArrayList) helper.hiddenViews).size();
		}
		return 0;
	}

	public int getColumnCountForAccessibility(Recycler recycler, State state) {
		RecyclerView rv = this.recyclerView;
		if (rv != null) {
			rv.getClass();
		}
		// The base always reports one column; subclasses override for grids.
		return 1;
	}

	public final int getPaddingBottom() {
		View rv = this.recyclerView;
		// Padding getters return 0 while detached, which also makes the visible box in
		// requestChildRectangleOnScreen start at 0.
		return rv != null ? rv.getPaddingBottom() : 0;
	}

	public final int getPaddingLeft() {
		View rv = this.recyclerView;
		return rv != null ? rv.getPaddingLeft() : 0;
	}

	public final int getPaddingRight() {
		View rv = this.recyclerView;
		return rv != null ? rv.getPaddingRight() : 0;
	}

	public final int getPaddingTop() {
		View rv = this.recyclerView;
		return rv != null ? rv.getPaddingTop() : 0;
	}

	public int getRowCountForAccessibility(Recycler recycler, State state) {
		RecyclerView rv = this.recyclerView;
		if (rv != null) {
			rv.getClass();
		}
		// The base always reports one row.
		return 1;
	}

	/**
	 * Missing attributes default to orientation 1, one span and both flags false. The array is
	 * recycled before returning, so everything must be read first.
	 */
	public static LayoutProperties obtainProperties(
			Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		LayoutProperties properties = new LayoutProperties(1);
		TypedArray attributes =
				context.obtainStyledAttributes(attrs, R.styleable.RecyclerView, defStyleAttr, defStyleRes);
		properties.orientation = attributes.getInt(R.styleable.RecyclerView_android_orientation, 1);
		properties.spanCount = attributes.getInt(R.styleable.RecyclerView_spanCount, 1);
		properties.reverseLayout = attributes.getBoolean(R.styleable.RecyclerView_reverseLayout, false);
		properties.stackFromEnd = attributes.getBoolean(R.styleable.RecyclerView_stackFromEnd, false);
		attributes.recycle();
		return properties;
	}
}
