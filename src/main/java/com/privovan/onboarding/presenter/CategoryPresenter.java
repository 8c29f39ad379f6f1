/*
 * Fetches onboarding category groups and sizes each subcategory chip before handing the data to
 * the view. The constructor reads the pixel dimensions and the regular Ralnofen typeface once;
 * fetchCategories starts the fetcher, whose onSuccess or onFailure callback turns the view's
 * loading state off. cancelLoading turns it off too and cancels network calls registered under
 * this presenter's tag.
 */
package com.privovan.onboarding.presenter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.privovan.onboarding.R;
import com.privovan.onboarding.helper.OnBoardUtils;
import com.privovan.onboarding.model.service.CategoryGroupCallback;
import com.privovan.onboarding.model.entity.category.Category;
import com.privovan.onboarding.model.entity.category.Group;
import com.privovan.onboarding.model.entity.category.GroupAPIData;
import com.privovan.onboarding.model.internal.presenter.CategoryFetcher;
import com.privovan.onboarding.view.listener.OnBoardDataListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.TypefaceCache;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sdk.network.NetworkSdk;

public class CategoryPresenter extends BasePresenter implements CategoryGroupCallback.CategoryGroupListener {
    private OnBoardDataListener view;
    private CategoryGroupCallback model;
    private int maxItemWidth;
    private int horizontalPadding;
    private int sidePadding;
    private int verticalPadding;
    private int textSize;
    private int itemHolderHeight;
    private Typeface typeface;

    public CategoryPresenter(Context context, OnBoardDataListener view) {
        this.view = view;
        model = new CategoryFetcher(context, this);
        maxItemWidth = OnBoardUtils.getCourseItemWidth();
        // Each padding is doubled to cover both sides of the chip; for example a 10px dimension
        // adds 20px to the width.
        horizontalPadding = CommonUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.pref_subcat_padding) * 2;
        sidePadding = CommonUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.pref_recycler_list_side_padding) * 2;
        verticalPadding = CommonUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.pref_recycler_list_ver_padding) * 2;
        itemHolderHeight = CommonUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.pref_subcat_itemholder);
        textSize = CommonUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.pref_subcat_textSize);

        typeface = TypefaceCache.getInstance(CommonUtils.getApplication()).getTypeface(FontType.RALNOFEN_REGULAR);
    }

    public void showLoading() {
        view.onLoadingChanged(true);
    }

    public void cancelLoading() {
        view.onLoadingChanged(false);
        NetworkSdk.cancelAllCalls(getTag());
    }

    @Override
    public void onSuccess(GroupAPIData data) {
        for (Group group : data.getCtgs()) {
            // Groups whose subcategory list is null or empty are skipped, since they have nothing
            // to size.
            if (group.getSubCtgs() != null && !group.getSubCtgs().isEmpty()) {
                for (Category category : group.getSubCtgs()) {
                    Rect rectBounds = new Rect();
                    Paint textPaint = new Paint();
                    textPaint.setTextSize(textSize);
                    textPaint.setTypeface(typeface);
                    // The name is measured with the same text size and typeface the constructor
                    // loaded, so the width follows the rendered glyphs rather than the character
                    // count.
                    textPaint.getTextBounds(category.getNameUni(), 0, category.getNameUni().length(), rectBounds);
                    int textWidth = rectBounds.width();
                    // Width is the measured text plus both doubled paddings, capped at
                    // maxItemWidth; for example 120px of text with 20px and 24px padding gives
                    // 164px, which becomes 150px if the cap is 150.
                    int totalWidth = textWidth + horizontalPadding + sidePadding;

                    if (totalWidth >= maxItemWidth) {
                        totalWidth = maxItemWidth;
                    }

                    category.setItemWidth(totalWidth);
                    // Height does not depend on the text: every chip gets the holder height plus
                    // the doubled vertical padding.
                    category.setItemHeight(itemHolderHeight + verticalPadding);
                }
            }
        }

        view.onLoadingChanged(false);
        // Sizes are set on the category objects before this call, so the view already has them
        // when it lays the data out.
        view.onDataLoaded(data.getCtgs(), data.getAssist(), data.getTypeInfo());
    }

    @Override
    public void onFailure(Status status) {
        view.onLoadingChanged(false);
        view.onStatusChanged(status);
    }

    public void fetchCategories() {
        model.fetchCategories();
    }
}
