/*
 * Slides a bottom bar out of view in step with an AppBarLayout inside a CoordinatorLayout. The
 * coordinator asks layoutDependsOn which sibling views to watch. It then calls
 * onDependentViewChanged whenever the app bar moves, and the child's vertical translation is
 * recomputed from the bar's Y position.
 */
package com.privovan.common.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.privovan.common.R;
import com.ralnofen.common.helper.common.CommonUtils;

/**
 * View behavior class which will control the position of bottom bar view upon coordinator layout scroll.
 */
public class BottomViewBarBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Read once per behavior instance; this is the scale against which the app bar's offset is
     * measured.
     */
    private final int bottomBarHeight = CommonUtils.getDimension(R.dimen.app_bottom_bar_height);

    public BottomViewBarBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only an AppBarLayout sibling drives this child; other siblings are ignored.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            // Example: bottomMargin 0, child height 56, bottomBarHeight 56 and app bar Y -28 give
            // -(0 + 56) * (-28 / 56) = 28, moving the child 28 px down.
            final float rawTranslateY = -(((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin + child.getHeight()) * (dependency.getY() / bottomBarHeight);
            child.setTranslationY(rawTranslateY);
        }
        return true;
    }
}
