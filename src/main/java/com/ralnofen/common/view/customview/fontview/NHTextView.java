/*
 * TextView that implements FontTarget through a FontTextHelper created on first use, which keeps
 * the typeface, sets top padding and builds the spannable text.
 */
package com.ralnofen.common.view.customview.fontview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralnofen.common.helper.font.FontTextHelper;

public class NHTextView extends TextView implements FontTarget {

    private FontTextHelper fontHelper;

    public NHTextView(Context context) {
        this(context, null);
    }

    public NHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NHTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lazy because the superclass constructor can call setText before this class's fields are
     * initialized.
     */
    private void ensureFontHelper() {
        if (fontHelper == null) {
            fontHelper = new FontTextHelper();
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
    }

    @Override
    public void setTypeface(Typeface tf) {
    }

    @Override
    public void setCurrentTypeface(Typeface currentTypeface) {
        ensureFontHelper();
        fontHelper.setTypeface(currentTypeface);
    }

    @Override
    public void applyFont() {
        ensureFontHelper();
        fontHelper.applyTopPadding(this);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        ensureFontHelper();
        // The spannable reaches the superclass only when the helper reports a change; otherwise
        // the text is left unchanged.
        if (fontHelper.setTextIfChanged(text, type)) {
            super.setText(fontHelper.createSpannable(text), type);
        }
    }


}
