/*
 * A scroll view that gives the first children of its inner layout a parallax shift and an optional
 * fade, and moves a toolbar and a share bar with the scroll direction. After inflation it wraps up
 * to parallaxViewCount children of its first child in ParallaxChild animators. On each scroll it
 * shifts every wrapped view by the offset over a factor that grows from one child to the next,
 * then commits the animations. Scrolling down hides the bars and scrolling up by more than 5 px
 * shows them again, and the toolbar is left in place for VIDEO assets.
 */
package com.ralnofen.common.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ralnofen.common.R;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.share.NHShareView;

import java.util.ArrayList;

public class ParallaxScrollView extends NotifyingScrollView {


    /**
     * Fallback move by the change since the last call, e.g. translations 100 then 120 offset the
     * view by 100, then by 20.
     */
    protected class ParallaxChild extends ViewAnimator {

        public ParallaxChild(View v) {
            super(v);
        }

        @Override
        protected void applyTranslation(View view, float translation) {
            view.offsetTopAndBottom((int) translation - animationOffset);
            animationOffset = (int) translation;
        }
    }

    /**
     * Number of inner-layout children that get parallax; comes from XML, default 1.
     */
    private int parallaxViewCount = 1;

    // Parallax factor for each child - 1st level parallax
    private float innerParallaxFactor = 1.9f;

    // Variable to hold parallax factor for each view
    private float parallaxFactor = 1.9f;

    // Variable to hold alpha factor when scrolling
    private float alphaFactor = -1;

    /**
     * Filled once, in onFinishInflate; children added to the layout later get no parallax.
     */
    private ArrayList<ViewAnimator> parallaxViews = new ArrayList<ViewAnimator>();

    private int screenHeight;

    private int toolbarHeight;

    private boolean toolbarHidden = false;

    private String assetType;

    private View shareOptions;

    private Toolbar toolbar;

    private boolean nearBottom = false;


    /**
     * Without attributes readAttributes never runs, so the factors keep their defaults and
     * screenHeight stays 0.
     */
    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.ParallaxScroll);
        parallaxFactor = arr.getFloat(R.styleable.ParallaxScroll_parallax_factor, 1.9f);
        alphaFactor = arr.getFloat(R.styleable.ParallaxScroll_alpha_factor, -1);
        innerParallaxFactor = arr.getFloat(R.styleable.ParallaxScroll_inner_parallax_factor, 1.9f);
        parallaxViewCount = arr.getInt(R.styleable.ParallaxScroll_parallax_views_num, 1);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        // 350 dp in pixels (700 px at density 2) until setToolbar replaces it with the toolbar's
        // height.
        toolbarHeight = (int) (350.0f * metrics.density);
        arr.recycle();
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        // getHeight returns 0 if the toolbar has not been laid out yet.
        toolbarHeight = toolbar.getHeight();
    }

    public void setShareOptions(NHShareView shareOptions) {
        this.shareOptions = shareOptions;
        // Starts hidden; showBars makes it visible on the first upward scroll.
        this.shareOptions.setVisibility(GONE);
    }

    public void showShareOptions() {
        shareOptions.animate().translationY(0).setInterpolator(new AccelerateInterpolator(2.0f));
    }

    public void hideShareOptions() {
        // Slides the bar down by its own height, out of its resting place.
        shareOptions.animate().translationY(shareOptions.getHeight()).setInterpolator(new DecelerateInterpolator(2.0f));
    }

    private void hideToolbar() {
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f));
    }

    private void showToolbar() {
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f));
    }

    private void showBars() {
        // The flag stops the animation restarting on every scroll event; it still flips for VIDEO
        // assets even though the toolbar stays put.
        if (toolbarHidden && toolbar != null) {
            toolbarHidden = false;
            if (CommonUtils.isNullOrBlank(assetType) || !assetType.equalsIgnoreCase("VIDEO"))
                showToolbar();
        }
        //CHECK IF SHOW IS CALL, VISIBILITY IS SET
        if (shareOptions != null) {
            if (shareOptions.getVisibility() == GONE) {
                shareOptions.setVisibility(VISIBLE);
            }
            showShareOptions();
        }
    }

    private void hideBars() {
        if (!toolbarHidden && toolbar != null) {
            toolbarHidden = true;
            if (CommonUtils.isNullOrBlank(assetType) || !assetType.equalsIgnoreCase("VIDEO"))
                hideToolbar();
        }
        // Unlike the toolbar, the share bar has no state flag and animates on every downward
        // scroll event.
        if (shareOptions != null) {
            hideShareOptions();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the parallax list is built here.
        createParallaxViews();
    }

    private void createParallaxViews() {
        // Only a ViewGroup first child is searched; e.g. a count of 3 with 2 grandchildren wraps
        // 2.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getChildAt(0);
            final int c = Math.min(parallaxViewCount, parent.getChildCount());
            for (int i = 0; i < c; i++) {
                final ParallaxChild v = new ParallaxChild(parent.getChildAt(i));
                parallaxViews.add(v);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        float f = parallaxFactor;
        float af = alphaFactor;
        for (ViewAnimator v : parallaxViews) {
            // t = 190 with factor 1.9 shifts the first view by 100; with inner factor 1.9 the next
            // uses 3.61 and shifts by about 52.6.
            v.setTranslation(t / f);
            f *= innerParallaxFactor;
            // An alpha factor of -1 turns fading off.
            if (af != -1) {
                if (t <= 0) {
                    v.setAlpha(1);
                } else {
                    // With af 2 and t 200 alpha is 100/400 = 0.25; small offsets give values above
                    // 1.
                    v.setAlpha(100f / (t * af));
                }
                // The second view uses 1, then 1/alphaFactor, and so on.
                af /= alphaFactor;
            }
            // Applies any queued fallback alpha animations for this view.
            v.commitAnimations();
        }

        nearBottom = ((getChildAt(0).getBottom()) - (getScrollY() + getHeight())) <= 250;
        if (toolbar != null || shareOptions != null) {
            // Hides on any downward step from an offset of 0 or more; shows only on an upward step
            // of over 5 px, e.g. 300 to 294 shows, 300 to 296 does not.
            if (t > oldt && oldt >= 0) {
                hideBars();
            } else if (t + 5 < oldt) {
                showBars();
            }
        } else if (toolbar == null && assetType != null && assetType.equalsIgnoreCase("VIDEO")) {
            if (t > oldt && oldt >= 0) {
                hideBars();
            } else if (t + 5 < oldt) {
                showBars();
            }

        }


    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    /**
     * 0 unless the view was built with attributes.
     */
    public int getScreenHeight() {
        return screenHeight;
    }

}
