package com.ralnofen.common.view.customview;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Span that takes the underline off the text it covers, such as the underline a ClickableSpan
 * set before it draws.
 */
public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
