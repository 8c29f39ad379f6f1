/*
 * Serializable entry used for both table-of-contents and bookmark lists: display name, type byte,
 * chapter, level, tag and page indexes, date, fragment id, play order, percentage and four data
 * strings.
 */
package com.privovan.epubreader.model.entity;

import java.io.Serializable;

public class TocBmItem implements Serializable {
	public String mDisplayName = "";
	public byte mType;
	public int mChapterIndex;
	public byte mLevelNo;
    public int mNbTagIndex;
	public int mPageIndex;
	public String mDate = "";
    public String mFragmentId = "";

    public int mPlayOrder = -1;
    public int mPercentage = -1;

    public String data_type = "";
    public String data_type_id = "";
    public String data_test_modes = "";
    public String data_test_type = "";

    /**
     * Repeats several field defaults set in the declarations, and sets mNbTagIndex to -1 instead
     * of the int default 0.
     */
    public TocBmItem()
    {
        mDisplayName = "";
        mNbTagIndex = -1;
        mDate = "";
        mFragmentId = "";
        mPlayOrder = -1;
        mPercentage = -1;
    }
}
