/*
 * A CardView that reads boolean flags from its XML attributes and applies a default elevation,
 * corner radius, white background and content padding taken from resources. Every constructor
 * calls applyCustomAttributes. The code-only constructor passes null attributes, so those cards
 * get none of the defaults, not even compat padding.
 */
package com.privovan.common.view.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.privovan.common.R;
import com.ralnofen.common.helper.common.Logger;

/**
 * Extension of TP Card view , for adding custom attributes and common stuff
 */
public class TPCardView extends CardView {

    private final String logTag = TPCardView.class.getSimpleName();

    public TPCardView(Context context) {
        super(context);
        applyCustomAttributes(context, null);
    }

    public TPCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomAttributes(context, attrs);
    }

    public TPCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomAttributes(context, attrs);
    }

    /**
     * Each flag defaults to false, so leaving an attribute out of the XML changes nothing for that
     * setting.
     */
    private void applyCustomAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            Logger.debug(logTag, "Attribute Set is null , nothing to extract ..");
            return;
        }

        // Passing zero for both the default style attribute and the default style resource means
        // values come only from the XML attributes and the theme.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TPCardView, 0, 0);

        try {

            if (typedArray.getBoolean(R.styleable.TPCardView_enableDefaultElevation, false)) {
                Logger.debug(logTag, "Default Elevation applied ");
                setCardElevation(context.getResources().getDimension(R.dimen.tp_card_view_defaultElevation));
            }

            if (typedArray.getBoolean(R.styleable.TPCardView_enableDefaultCornerRadius, false)) {
                Logger.debug(logTag, "Default Radius applied ");
                setRadius(context.getResources().getDimension(R.dimen.tp_card_view_defaultRadius));
            }

            if (typedArray.getBoolean(R.styleable.TPCardView_enableDefaultBgColor, false)) {
                Logger.debug(logTag, "Default Card BG color applied ");
                setCardBackgroundColor(context.getResources().getColor(R.color.white_color));
            }

            // Compat padding is set for every card inflated with attributes, whatever the flags
            // say, so space is reserved for the shadow.
            setUseCompatPadding(true);

            if (typedArray.getBoolean(R.styleable.TPCardView_enableDefaultTextPadding, false)) {
                Logger.debug(logTag, "Default Padding Text applied ");
                int textPadding = context.getResources().getDimensionPixelSize(R.dimen.tp_card_view_layout_margin_left_right);
                setContentPadding(textPadding, textPadding, textPadding, textPadding);
            }


            // Image padding runs after text padding and replaces it. With both flags set, all four
            // sides end up at the image margin dimension.
            if (typedArray.getBoolean(R.styleable.TPCardView_enableDefaultImagePadding, false)) {
                Logger.debug(logTag, "Default Padding Image applied ");
                int imagePadding = context.getResources().getDimensionPixelSize(R.dimen.tp_card_view_cover_image_margin);
                setContentPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            }


        } catch (Exception e) {
            Logger.logException(e);
        } finally {

            // The finally block recycles the TypedArray on both the success and the failure path.
            // It must not be read after this.
            typedArray.recycle();
        }


    }
}
