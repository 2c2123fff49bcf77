// Stand-in for the Flutter engine's FlutterJNI, its bridge to the native engine: prefetching the
// default font manager loads the platform's default typeface so the first text layout does not
// wait for it.
package io.flutter.embedding.engine;

import android.graphics.Typeface;

public final class FlutterJNI {
    public Typeface defaultTypeface;

    public void prefetchDefaultFontManager() {
        defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    }
}
