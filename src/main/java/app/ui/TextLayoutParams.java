/*
 * Value object for text layout settings: a TextPaint, a text direction heuristic, a break strategy
 * and a hyphenation frequency. equals and hashCode read the paint's text attributes instead of its
 * identity, so params built from two different but equally configured paints are equal. Instances
 * are built either from the four values directly or by copying them out of a
 * PrecomputedText.Params.
 */
package app.ui;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {
    public final int breakStrategy;
    public final TextDirectionHeuristic direction;
    public final int hyphenationFrequency;
    public final TextPaint paint;

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextLayoutParams)) {
            return false;
        }
        TextLayoutParams textLayoutParams = (TextLayoutParams) obj;
        // The integer fields are compared first, so a mismatch returns before any paint getter
        // runs.
        if (this.breakStrategy != textLayoutParams.breakStrategy || this.hyphenationFrequency != textLayoutParams.hyphenationFrequency) {
            return false;
        }
        TextPaint textPaint = this.paint;
        TextPaint textPaint2 = textLayoutParams.paint;
        // Compares size, scale, skew, letter spacing, elegant height, font feature settings
        // (null-aware through TextUtils.equals), flags and locale list. Floats use exact !=, so
        // 14.0f and 14.000001f count as different.
        if (textPaint.getTextSize() != textPaint2.getTextSize() || textPaint.getTextScaleX() != textPaint2.getTextScaleX() || textPaint.getTextSkewX() != textPaint2.getTextSkewX() || textPaint.getLetterSpacing() != textPaint2.getLetterSpacing() || textPaint.isElegantTextHeight() != textPaint2.isElegantTextHeight() || !TextUtils.equals(textPaint.getFontFeatureSettings(), textPaint2.getFontFeatureSettings()) || textPaint.getFlags() != textPaint2.getFlags() || !textPaint.getTextLocales().equals(textPaint2.getTextLocales())) {
            return false;
        }
        // The typeface is compared null-safely with equals, while direction is compared by
        // reference, so only the same heuristic instance matches.
        return (textPaint.getTypeface() == null ? textPaint2.getTypeface() == null : textPaint.getTypeface().equals(textPaint2.getTypeface())) && this.direction == textLayoutParams.direction;
    }

    /**
     * Hashes a subset of what equals compares (font feature settings are left out), which still
     * gives equal instances the same hash.
     */
    public int hashCode() {
        return Objects.hash(Float.valueOf(this.paint.getTextSize()), Float.valueOf(this.paint.getTextScaleX()), Float.valueOf(this.paint.getTextSkewX()), Float.valueOf(this.paint.getLetterSpacing()), Integer.valueOf(this.paint.getFlags()), this.paint.getTextLocales(), this.paint.getTypeface(), Boolean.valueOf(this.paint.isElegantTextHeight()), this.direction, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        sb.append("textSize=" + this.paint.getTextSize());
        sb.append(", textScaleX=" + this.paint.getTextScaleX());
        sb.append(", textSkewX=" + this.paint.getTextSkewX());
        sb.append(", letterSpacing=" + this.paint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + this.paint.isElegantTextHeight());
        sb.append(", textLocale=" + this.paint.getTextLocales());
        sb.append(", typeface=" + this.paint.getTypeface());
        // getFontVariationSettings exists only from API 26, so on older devices it is left out of
        // the string.
        if (Build.VERSION.SDK_INT >= 26) {
            sb.append(", variationSettings=" + this.paint.getFontVariationSettings());
        }
        sb.append(", textDir=" + this.direction);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            PrecomputedTextHelper.buildParams(PrecomputedTextHelper.newParamsBuilder(textPaint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirectionHeuristic));
        }
        // The caller's TextPaint is stored by reference, not copied, so later changes to it alter
        // equals, hashCode and toString results.
        this.paint = textPaint;
        this.direction = textDirectionHeuristic;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Reads all four values back from the platform params object, which exists only from API 28.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.direction = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }
}
