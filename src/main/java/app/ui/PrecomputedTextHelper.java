package app.ui;

import android.text.PrecomputedText;
import android.text.TextPaint;

/** PrecomputedText calls kept apart so that older devices never load them. */
public final class PrecomputedTextHelper {
    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static PrecomputedText.Params buildParams(PrecomputedText.Params.Builder builder) {
        return builder.build();
    }
}
