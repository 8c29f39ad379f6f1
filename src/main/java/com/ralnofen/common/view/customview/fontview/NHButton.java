/*
 * Button that implements FontTarget through a FontTextHelper created on first use:
 * setCurrentTypeface stores the typeface in it, applyFont has it set top padding, and setText
 * passes on a spannable it builds.
 */
package com.ralnofen.common.view.customview.fontview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralnofen.common.helper.font.FontTextHelper;

public class NHButton extends Button implements FontTarget {

    private FontTextHelper fontHelper;


    public NHButton(Context context) {
        this(context, null);
    }

    public NHButton(Context context, AttributeSet set) {
        super(context, set);
    }

    public NHButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NHButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // Only when the helper reports a change is the spannable passed on; otherwise the call
        // leaves the shown text as it was.
        if (fontHelper.setTextIfChanged(text, type)) {
            super.setText(fontHelper.createSpannable(text), type);
        }
    }
}
