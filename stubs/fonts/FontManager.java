// Stand-in for the Flutter engine's font manager: prefetching loads the platform's default
// typeface so the first text layout does not wait for it.
package fonts;

import android.graphics.Typeface;

public final class FontManager {
    public Typeface defaultTypeface;

    public void prefetchDefaultFontManager() {
        defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    }
}
