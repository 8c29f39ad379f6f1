/*
 * Span that puts a fixed, already-loaded typeface into the paint for both drawing and measuring,
 * so text widths match what is drawn. Bold or italic that the paint's current typeface asks for
 * but the new one lacks is faked on the paint before the swap.
 */
package com.ralnofen.common.helper.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.ralnofen.common.helper.common.Logger;

class NHTypefaceSpan extends TypefaceSpan {
    //----------------------------------------------------------------------
    // MEMBER VARIABLES
    //----------------------------------------------------------------------
    private final Typeface typeface;

    //----------------------------------------------------------------------
    // CONSTRUCTORS
    //----------------------------------------------------------------------
    /**
     * Constructor
     * @param family
     * @param cachedTypeface
     */
    public NHTypefaceSpan(String family, Typeface cachedTypeface) {
        // Callers here pass an empty family; the two overrides use only the stored typeface.
        super(family);
        typeface = cachedTypeface;
    }

    //----------------------------------------------------------------------
    // OVERRIDDEN METHODS
    //----------------------------------------------------------------------
    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    //----------------------------------------------------------------------
    // PRIVATE / PROTECTED METHODS
    //----------------------------------------------------------------------
    /**
     * Method to apply the new typeface for this span
     * @param paint Paint
     * @param inputTypeface Typeface
     */
    private static void applyTypeface(Paint paint, Typeface inputTypeface) {
        // With no typeface the paint is left as is, keeping its current font.
        if ((inputTypeface == null) || (paint == null)) return;

        try {
            Typeface oldTypeface = paint.getTypeface();
            int oldStyle = (oldTypeface == null) ? 0 : oldTypeface.getStyle();
            // Style bits the old typeface had and the new one lacks: old BOLD_ITALIC (3) over a
            // plain typeface (0) gives 3 & ~0 = 3, faking both.
            int fake = oldStyle & ~inputTypeface.getStyle();

            // fake the bold / italic style the new typeface lacks
            if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
            // Negative horizontal skew slants glyphs right to imitate italic.
            if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);

            // apply custom typeface to paint
            paint.setTypeface(inputTypeface);
        }
        catch (Exception e) {
            Logger.error("NHTypefaceSpan::applyCustomTypeFace", e.toString());
        }
    }
}
