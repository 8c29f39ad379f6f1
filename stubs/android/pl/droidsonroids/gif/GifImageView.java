/*
 * Stand-in for android-gif-drawable's GifImageView. Its AAR decodes GIFs with native code that
 * cannot load in a JVM, so here it is a plain ImageView: layouts inflate it and callers use the
 * ImageView members (setImageURI, setVisibility); a GIF shows as its first frame at most.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
