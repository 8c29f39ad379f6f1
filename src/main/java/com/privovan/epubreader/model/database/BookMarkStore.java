package com.privovan.epubreader.model.database;

import android.content.Context;

import com.privovan.epubreader.model.entity.BookMark;

import java.util.List;

/**
 * Bookmark persistence scoped by user. Delete removes a book's bookmarks and may throw.
 */
public interface BookMarkStore {

	public void saveBookMark(Context context, String oldUserId, String newUserId, BookMark bookMarkItem);

	public List<BookMark> getBookMarks(Context context, String userid);

	public void deleteBookMark(Context context, String bookId, String userid) throws Exception;

}
