/*
 * Orders TocBmItem objects by their mPercentage field from low to high, so lower percentages sort
 * first.
 */
package com.privovan.epubreader.helper;

import com.privovan.epubreader.model.entity.TocBmItem;

import java.util.Comparator;

public class TocBmItemComparator implements Comparator {

    @Override
    public int compare(Object object, Object object2) {
        // Any argument that is not a TocBmItem throws ClassCastException here.
        TocBmItem item1 = (TocBmItem) object;
        TocBmItem item2 = (TocBmItem) object2;
        return compareByPercentage(item1, item2);
    }

    public int compareByPercentage(TocBmItem item1, TocBmItem item2) {
        int result = 0;

        // Gives -1, 0 or 1: for percentages 20 and 45, item1 sorts first with -1.
        if (item2.mPercentage > item1.mPercentage) result = -1;
        else if (item2.mPercentage == item1.mPercentage) result = 0;
        else result = 1;

        return result;
    }

}
