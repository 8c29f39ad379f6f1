/*
 * One page of a paginated chapter: the vertical offset where it starts, its page and chapter
 * indexes, the tag index range it covers and a bookmark flag.
 */
package com.privovan.epubreader.model.entity;

public class PageStructure {

    public int mStartOffsetY;
    public int mPageIndex;
    public int mChapterIndex;
    public int mStartTagIndex;
    public int mEndTagIndex;
    public String mBookId;
    public boolean mIsBookMarkedPage;

    public PageStructure() {
        mStartOffsetY = 0;
        mPageIndex = 0;
        mChapterIndex = 0;
        mStartTagIndex = 0;
        mEndTagIndex = 0;
        mBookId = null;
        mIsBookMarkedPage = false;
    }
}
