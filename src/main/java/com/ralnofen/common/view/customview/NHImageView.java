package com.ralnofen.common.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView under the app's own name, so that layouts and view holders can name it.
 */
public class NHImageView extends ImageView {

    public NHImageView(Context context) {
        super(context);
    }

    public NHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NHImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
