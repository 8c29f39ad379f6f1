package com.ralnofen.common.helper.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.view.customview.fontview.FontTarget;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FontUtils {
    private static final String TAG = FontUtils.class.getSimpleName();


    /**
     * Method to apply new font to the supplied textview
     * @param textView TextView
     * @param type FontType
     */
    public static void applyFont(final TextView textView, FontType type) {
        if (null != textView) {
            final Typeface typeface = TypefaceCache.getInstance(textView.getContext()).getTypeface(type);
            if (textView instanceof FontTarget) {
                ((FontTarget) textView).setCurrentTypeface(typeface);
                ((FontTarget) textView).applyFont();
            }
            textView.setTypeface(typeface);
            textView.getPaint().setTypeface(typeface);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    /**
     * METHOD TO APPLY FONT TO THE SPANNED TEXT
     * @param textView A textView object
     * @param text String
     * @param fontType FontType
     */
    public static void setSpannedText(final TextView textView, String text, FontType fontType) {
        if (text == null)
            text = "";
        final Typeface typeface = TypefaceCache.getInstance(textView.getContext()).getTypeface(fontType);
        final Spannable spannable = new SpannableString(text);
        spannable.setSpan(new NHTypefaceSpan("", typeface), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Method to convert the incoming string into non-unicode 16-bit font
     * @param text
     * @return
     */
    public static String convertFont(String text) {
        String convText = text;
        if (text != null && text.length() > 0) {
            try {
                convText = main.java.com.ralnofen.fontengine16bit.FontConverter.convert(text).getText().toString();
            } catch(Exception e) {
                Logger.error("Font Conversion Failed", text, e);
            }
        }
        return convText;
    }

    /**
     * Provides the possibility to override system's default font
     * @param context
     * @param defaultFontNameToOverride
     * @param type
     */
    public static void overrideSystemFont(Context context, String defaultFontNameToOverride, FontType type) {
        Typeface typeface = TypefaceCache.getInstance(context).getTypeface(type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Map<String, Typeface> newMap = new HashMap<String, Typeface>();
            newMap.put("sans-serif", typeface);
            try {
                final Field staticField = Typeface.class
                        .getDeclaredField("sSystemFontMap");
                staticField.setAccessible(true);
                staticField.set(null, newMap);
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
        } else {
            try {
                final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
                defaultFontTypefaceField.setAccessible(true);
                defaultFontTypefaceField.set(null, typeface);
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
        }
    }

    /**
     * Method used to show toast message with a given duration
     * @param context - the context to be used
     * @param message -toast message
     * @param duration - time for available on screen
     */
    public static void showToast(Context context, String message, int duration) {
        if (context == null)
            return;
        Toast t = Toast.makeText(context, message, duration);
        // From target SDK 30 on a text toast has no view to style; it shows the text as given.
        if (t.getView() == null) {
            t.show();
            return;
        }
        TextView textView = (TextView) t.getView().findViewById(android.R.id.message);
        textView.setPadding(0, 10, 0, 10);
        message = convertFont(message);
        textView.setText(message);
        applyFont(textView, FontType.RALNOFEN_REGULAR);
        setSpannedText(textView, textView.getText().toString(), FontType.RALNOFEN_REGULAR);
        t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 10, 30);
        t.show();
    }

}
