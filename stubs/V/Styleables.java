// Stand-in for AndroidX RecyclerView's R.styleable.RecyclerView, from the app's own attrs.
package V;

import com.parsikhesab.parsikpakhsh.R;

public final class Styleables {
    public static final int[] recyclerViewAttrs = R.styleable.RecyclerView;
}
