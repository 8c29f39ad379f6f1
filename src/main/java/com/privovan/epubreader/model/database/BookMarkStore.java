package com.privovan.epubreader.model.database;

import android.content.Context;

import com.privovan.epubreader.model.entity.BookMark;

import java.util.List;

/**
 * Bookmark persistence scoped by user. Delete names the bookmark by a string and may throw.
 */
public interface BookMarkStore {

	public void saveBookMark(Context context, String userid, String bookId, BookMark bookMarkItem);

	public List<BookMark> getBookMarks(Context context, String userid);

	public void deleteBookMark(Context context, String userid, String bookMarkItem) throws Exception;

}
