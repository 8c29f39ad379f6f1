/*
 * Button that turns off extra font padding and routes typeface and text through FontUtils.
 * setTypeface picks the bold or regular app font from the style, and setText passes text through
 * FontUtils.convertFont, carrying spans over when the buffer type is SPANNABLE.
 */
package com.privovan.common.view.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHButton;

public class FontedButton extends NHButton {
    public FontedButton(Context context) {
        super(context, null);
        disableFontPadding();
    }

    public FontedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFontPadding();
    }

    public FontedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableFontPadding();
    }

    private void disableFontPadding(){
        setIncludeFontPadding(false);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Only exactly Typeface.BOLD selects the bold font; BOLD_ITALIC, ITALIC and NORMAL all get
        // the regular one. Any exception while applying the font is swallowed, leaving the
        // typeface set by super.
        super.setTypeface(tf, style);
        try {
            if (style == Typeface.BOLD)
                FontUtils.applyFont(this, FontType.RALNOFEN_BOLD);
            else
                FontUtils.applyFont(this, FontType.RALNOFEN_REGULAR);
        } catch (Exception e) {
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A failed conversion, including the NullPointerException from calling toString on null
        // text, falls back to setting the text unchanged.
        if (type != BufferType.SPANNABLE)
            try {
                super.setText(FontUtils.convertFont(text.toString()), type);
            } catch (Exception e) {
                super.setText(text, type);
            }
        else if (text == null)
            super.setText(text, type);
        else {
            // Spans are copied from the original onto the converted string at the same character
            // offsets, clipped to the converted length, so they line up only as far as conversion
            // keeps character positions.
            String s =  FontUtils.convertFont(text.toString());
            Spannable span = new SpannableString(s);
            Spannable spanned = new SpannableString(text);
            TextUtils.copySpansFrom(spanned, 0, span.length(), null, span, 0);
            super.setText(span, type);
        }
    }
}
