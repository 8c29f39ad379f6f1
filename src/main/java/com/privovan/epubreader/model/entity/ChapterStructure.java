/*
 * Per-chapter state: its pages, index, base path, load stage, font size, content height, the
 * WebView holding its content, and its size and share of the book. Two private TocBmItem lists,
 * one for table-of-contents entries and one for bookmarks, are reached only through getters that
 * return the live lists, so callers change them in place. A new instance starts in NOT_STARTED
 * with empty lists and no view.
 */
package com.privovan.epubreader.model.entity;

import android.webkit.WebView;

import java.util.ArrayList;

public class ChapterStructure {

    public ArrayList<PageStructure> mPageStructures;
    public int mChapterIndex;
    public String mBookId;
    public String mChapterBasePath;
    public ChapterLoadState mParsingState;
    public byte mFontSize;
    public int mTotalHeightOfChapterContent;
    public WebView contentView;
    public boolean mIsAllTocMappedToNbIndex;
    public float totalSizeOfChapter;
    public float percentageContributionToBook;
    public String dataType;
    public String dataMode;
    public String testId;
    private ArrayList<TocBmItem> mTocItemArray;
    private ArrayList<TocBmItem> mBmItemArray;

    public ChapterStructure() {
        mPageStructures = new ArrayList<>();
        mChapterIndex = 0;
        mBookId = "";
        mChapterBasePath = "";
        mParsingState = ChapterLoadState.NOT_STARTED;
        // Starts at -1 rather than 0, so an unmeasured height differs from a real height of zero.
        mTotalHeightOfChapterContent = -1;
        contentView = null;
        mIsAllTocMappedToNbIndex = false;
        totalSizeOfChapter = 0;
        percentageContributionToBook = 0;
        mTocItemArray = new ArrayList<>();
        mBmItemArray = new ArrayList<>();
    }

    public ArrayList<TocBmItem> getTocItemArray() {
        return mTocItemArray;
    }

    public ArrayList<TocBmItem> getBmItemArray() {
        return mBmItemArray;
    }

}
