/*
 * Helpers for the unit list. They size the list to show four rows plus half of a fifth, prefix
 * image paths with the image base URL, build sort options from parallel resource arrays, and
 * append the chosen sort key to a URL.
 */
package com.privovan.home.helper.util;

import android.content.res.TypedArray;
import android.view.ViewGroup;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.home.R;
import com.privovan.home.model.entity.UnitFilter;
import com.ralnofen.common.helper.common.CommonUtils;

import java.util.ArrayList;

public class UnitSortHelper {

    private static int visibleItems = 4;

    /**
     * With more than four children the height is fixed; for 6 children and a 100 px row that is 4
     * × 100 + 50 = 450 px.
     */
    public static int computeListHeight(int childCounts) {
        //dynamically measures the recycler height

        if (childCounts <= visibleItems)
            return ViewGroup.LayoutParams.WRAP_CONTENT;  //all items fit, wrap the content
        else {
            int height = CommonUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.course_timeline_item_height);
            int total = visibleItems * height;

            // now assume that half of one slide will be visible, so just add this much to force the scrolling behaviour
            total += height / 2;

            return total;
        }
    }

    public static String buildBaseUrl(String path) {

        if (CommonUtils.isNullOrBlank(path))
            return "";

        return PrivoVanBaseUrlContainer.getImageUrl().concat(path);
    }

    /**
     * Names, keys and images are read at the same index, so the key and image arrays must be at
     * least as long as the names array; a missing image resource yields -1.
     */
    public static ArrayList<UnitFilter> buildSortFilters() {

        ArrayList<UnitFilter> filters = new ArrayList<>();

        String[] filterNames = CommonUtils.getApplication().getResources().getStringArray(R.array.unit_sort_names);
        String[] filterKeys = CommonUtils.getApplication().getResources().getStringArray(R.array.unit_sort_keys);
        TypedArray filterImages = CommonUtils.getApplication().getResources().obtainTypedArray(R.array.unit_sort_images);

        for (int i = 0; i < filterNames.length; i++) {

            //build the filter object
            UnitFilter filter = new UnitFilter();
            filter.setFilterName(filterNames[i]);
            filter.setFilterKey(filterKeys[i]);
            filter.setIcon(filterImages.getResourceId(i, -1));

            filters.add(filter);
        }

        filterImages.recycle();

        return filters;
    }

    /**
     * A key of reset in any letter case returns the URL unchanged. Any other key is appended as
     * ?sort=key, so "units" with key "k" becomes "units?sort=k".
     */
    public static String appendSortParam(UnitFilter filter, String url) {

        if (!filter.getFilterKey().equalsIgnoreCase("reset")) {

            StringBuilder sb = new StringBuilder(url);

            sb.append("?").append("sort=").append(filter.getFilterKey());

            return sb.toString();
        } else
            return url;
    }
}
