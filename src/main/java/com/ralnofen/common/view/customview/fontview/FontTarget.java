/*
 * Views that accept a typeface and then apply font adjustments.
 */
package com.ralnofen.common.view.customview.fontview;

import android.graphics.Typeface;

public interface FontTarget {

    void setCurrentTypeface(Typeface immutableFontInfo);

    void applyFont();
}
