/*
 * Orders TocBmItem objects by ascending mPlayOrder, so a sort using it lists entries in play
 * order; compare casts both arguments, so any other type throws ClassCastException.
 */
package com.privovan.epubreader.helper;

import com.privovan.epubreader.model.entity.TocBmItem;

import java.util.Comparator;

public class PlayOrderComparator implements Comparator {
	public int comparePlayOrder(TocBmItem toc1, TocBmItem toc2) {
		return (toc2.mPlayOrder > toc1.mPlayOrder ? -1 : (toc2.mPlayOrder == toc1.mPlayOrder ? 0 : 1));
	}

	@Override
	public int compare(Object object1, Object object2) {
		return comparePlayOrder((TocBmItem) object1, (TocBmItem) object2);
	}
}
