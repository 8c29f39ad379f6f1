package com.ralnofen.common.helper.font;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * Textview helper to store the following for all textview and their subclasses:
 * <ul>
 * <li>Typeface - the latest one being assigned to it</li>
 * <li>Text - the latest one being used for the view</li>
 * <li>BufferType - the latest enum field for the view</li>
 * </ul>
 *
 */
public class FontTextHelper {

    //----------------------------------------------------------------------
    // MEMBER VARIABLES
    //----------------------------------------------------------------------
    // member variables for the helper
    private Typeface typeface = null;
    private int paddingTop = 0;
    private boolean paddingApplied = false;
    private CharSequence text = "";
    private TextView.BufferType bufferType;

    //----------------------------------------------------------------------
    // GETTERS / SETTERS
    //----------------------------------------------------------------------
    // Getters and Setters
    public Typeface getTypeface() { return typeface; }
    public void setTypeface(Typeface tf) { typeface = tf; }

    //----------------------------------------------------------------------
    // PUBLIC METHODS
    //----------------------------------------------------------------------
    /**
     * This method is to be called to create the spanned text for a given view
     * @param cs CharSequence
     * @return Spannable - for the given CharSequence
     */
    public Spannable createSpannable(CharSequence cs) {
        if (cs == null)
            cs = "";
        final Spannable spannedText = new SpannableString(cs);
        spannedText.setSpan(new NHTypefaceSpan("", getTypeface()), 0, cs.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannedText;
    }

    /**
     * Method to apply top padding
     * The original top padding is saved the first time; the font specific padding is added to it each time.
     * @param textView TextView
     */
    public void applyTopPadding(TextView textView) {
        if (!paddingApplied) {
            paddingApplied = true;
            paddingTop = textView.getPaddingTop();
        }
        // Applying the padding value for the top padding
        textView.setPadding(textView.getPaddingLeft(), paddingTop + (int)(textView.getTextSize() * 0.40), textView.getPaddingRight(), textView.getPaddingBottom());
    }


    public boolean setTextIfChanged(CharSequence cs, TextView.BufferType bType) {
        if (cs == null)
            cs = "";
        boolean result;
        if (cs.equals(text) && bType == bufferType) {
            result = false;
        } else {
            result = true;
            text = cs;
            bufferType = bType;
        }
        return result;
    }

}
