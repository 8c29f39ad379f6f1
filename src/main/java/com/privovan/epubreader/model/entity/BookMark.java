/*
 * Serializable record of one bookmark: the book, chapter and tag position it points to, its label,
 * text, type byte, level, date and owner, plus four data strings that default to empty.
 */
package com.privovan.epubreader.model.entity;

import java.io.Serializable;

public class BookMark implements Serializable {
	public String mBookId = "";
	public String mBookName = "";
	public String mBookMarkName = "";
	public String mBookMarkText = "";
	public byte mBookMarkType = 0;
	public int mChapterIndex;
	public boolean mIsChapterBookmark = false;
	public String mBookMarkDate = "";

	public int mNbTagIndex;
	public byte mLevel = 0;
	/**
	 * Starts at -1, the same default TocBmItem uses for its play order.
	 */
	public int mPlayOrder = -1;
	public String mUserId = "";

    public String data_type = "";
    public String data_type_id = "";
    public String data_test_modes = "";
    public String data_test_type = "";
}
