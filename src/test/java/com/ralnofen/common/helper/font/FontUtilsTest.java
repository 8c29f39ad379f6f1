/*
 * Checks that TypefaceCache loads the bold font from its asset path, and that FontUtils.applyFont
 * puts that same Typeface object on a plain TextView and on an NHTextView. On the NHTextView the
 * typeface also travels in an NHTypefaceSpan over the text. A second test checks that convertFont
 * maps a Devanagari character to the code point the font uses, leaving the space and digits as
 * they are.
 */
package com.ralnofen.common.helper.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

import com.ralnofen.common.view.customview.fontview.NHTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * FontUtils gives text views the fonts shipped under assets/fonts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontUtilsTest {

    @Test
    public void applyFontGivesTextViewsTheAssetTypeface() {
        Context context = RuntimeEnvironment.getApplication();
        Typeface bold = TypefaceCache.getInstance(context).getTypeface(FontType.RALNOFEN_BOLD);
        // Robolectric's shadow records the asset path the Typeface was created from, which shows
        // that the cache loaded the font from assets/fonts.
        assertEquals("fonts/ralnofen-bold.otf",
                Shadows.shadowOf(bold).getFontDescription().getFamilyName());

        TextView plain = new TextView(context);
        FontUtils.applyFont(plain, FontType.RALNOFEN_BOLD);
        // assertSame requires the cached instance itself, not an equal copy, on both the view and
        // its paint.
        assertSame(bold, plain.getTypeface());
        assertSame(bold, plain.getPaint().getTypeface());

        // NHTextView keeps its typeface and draws its text through a span that carries it.
        NHTextView title = new NHTextView(context);
        FontUtils.applyFont(title, FontType.RALNOFEN_BOLD);
        // The text is set after applyFont and still receives the span, so the font also covers
        // text set later.
        title.setText("Course");
        Spanned text = (Spanned) title.getText();
        NHTypefaceSpan[] spans = text.getSpans(0, text.length(), NHTypefaceSpan.class);
        TextPaint paint = new TextPaint();
        // updateDrawState is how the span pushes its typeface onto the paint that draws the
        // covered text. A fresh TextPaint shows only what the span adds.
        spans[0].updateDrawState(paint);
        assertSame(bold, paint.getTypeface());
        assertSame(bold, title.getPaint().getTypeface());
    }

    @Test
    public void convertFontTurnsDevanagariIntoTheFontsGlyphs() {
        // Only the Devanagari letter is replaced; the space and the digits pass through unchanged.
        assertEquals("\uE015 12", FontUtils.convertFont("\u0915 12"));
    }
}
