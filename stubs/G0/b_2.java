// Stand-in for Google Play services' package manager wrapper: a(context) wraps the context, c.
package G0;

import android.content.Context;

public final class b_2 {
    public final Context c;

    public b_2(Context context) {
        this.c = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }
}
