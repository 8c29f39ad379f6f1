/*
 * Loads a font file from the app assets and applies it to a text view, setting it on both the view
 * and its paint and turning on subpixel text positioning.
 */
package com.privovan.news.helper.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Utility functions for working with fonts.
 */
public class FontUtils {
    public static void applyFont(TextView textView, NewsFontType newsFontType) {
        // A null view is ignored. Otherwise a new Typeface is created from the assets on every
        // call.
        if (textView != null) {
            Typeface typeFace = Typeface.createFromAsset(textView.getContext().getAssets(), newsFontType.getFilename());
            textView.setTypeface(typeFace);
            textView.getPaint().setTypeface(typeFace);
            // OR-ing in the flag keeps any paint flags already set.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
