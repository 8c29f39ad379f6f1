/*
 * Stores and looks up reader bookmarks in the BOOKMARK SQLite table, one row per bookmark, keyed
 * by book, chapter, tag index or text, play order, type and user. All instances share static
 * fields: the writable database, a lock, and the book id and state that gate background TOC
 * writes. Most methods call ensureDatabase, build a WHERE clause from escaped literals through
 * equalityClause, and then either write ContentValues or read rows through runQuery, which maps
 * columns by position. TOC bookmarks are written on background threads; a caller sets tocBookId
 * first and can stop a running write by changing it or by setting WRITE_FORCE_STOP.
 */
package com.privovan.epubreader.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.helper.BookMarkUtils;
import com.privovan.epubreader.model.entity.BookMark;
import com.privovan.epubreader.model.entity.BookStructure;
import com.privovan.epubreader.model.entity.BookTocWriteState;
import com.privovan.epubreader.model.entity.ChapterStructure;
import com.privovan.epubreader.model.entity.TocBmItem;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDao implements BookMarkStore {

	/**
	 * These fields are static, so constructing any BookmarkDao replaces the helper and connection
	 * used by all instances and threads.
	 */
	public static DatabaseHelper dbHelper;
	public static SQLiteDatabase database;
	/**
	 * writeTocBookmarks holds this lock for a whole book, so two such writes run one after the
	 * other.
	 */
	public static Object lock = new Object();
	/**
	 * Book whose TOC write may proceed; isTocWriteActive compares it to the writing book ignoring
	 * case, so setting another id stops a running write at its next item.
	 */
	public static String tocBookId = "";
	public static BookTocWriteState tocWriteState = BookTocWriteState.WRITE_INVALID;
	public static Context appContext;

	public BookmarkDao(Context context) {
        appContext = context;
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
	}

    /**
     * Reopens the connection when it was closed elsewhere. runQuery does not call this, so callers
     * do before querying.
     */
    private static void ensureDatabase() {
        if(database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

	public static void setTocBookId(String bookId) {
        tocBookId = bookId;
	}

	public static BookTocWriteState getTocWriteState() {
		return tocWriteState;
	}

	public static void setTocWriteState(BookTocWriteState writeState) {
        tocWriteState = writeState;
	}

	@Override
	public List<BookMark> getBookMarks(final Context context, final String userName) {
        ensureDatabase();
		String query = "select * from BOOKMARK where bookMarkUser = "
				+ DatabaseUtils.sqlEscapeString("" + userName);
		ArrayList<BookMark> bookMarkList = runQuery(context, query);
		return bookMarkList;
	}
	
	/**
	 * Upserts the book's automatic bookmark: findAutoBookmark looks for a row with bookMarkAuto
	 * '1' for this book and user, whatever bookMark's own type is. If one exists, that row is
	 * rewritten in place with the new chapter and values; otherwise a row is inserted.
	 * bookMarkPlayOrder is not put, so an insert leaves it NULL and an update keeps the old value.
	 * Failures are swallowed.
	 */
	public void saveBookmark(final Context context, BookMark bookMark) {
		try {
            ensureDatabase();
			BookMark checkBookMark = findAutoBookmark(context, bookMark.mBookId, bookMark.mUserId);
			final ContentValues map = new ContentValues();
			map.put("bookId", bookMark.mBookId);
			map.put("book_name", bookMark.mBookName);
			map.put("bookMarkTagName", bookMark.mNbTagIndex);
			map.put("chapterIndex", bookMark.mChapterIndex + "");
			map.put("bookMarkName", bookMark.mBookMarkName + "");
			map.put("bookMarkText", bookMark.mBookMarkText + "");
			map.put("bookMarkAuto", "" + bookMark.mBookMarkType);
			map.put("bookMarkDate", bookMark.mBookMarkDate + "");
			map.put("bookMarkTocChapter", bookMark.mIsChapterBookmark + "");
			map.put("bookMarkLevel", bookMark.mLevel);
			map.put("bookMarkUser", bookMark.mUserId);
			map.put("bookMarkDataType", bookMark.data_type);
			map.put("bookMarkDataTypeId", bookMark.data_type_id);
			map.put("bookMarkDataTestType", bookMark.data_test_type);
			map.put("bookMarkDataTypeMode", bookMark.data_test_modes);
			if (checkBookMark != null) {
				String where = equalityClause("bookId", checkBookMark.mBookId)
						+ " and "
						+ equalityClause("chapterIndex", "" + checkBookMark.mChapterIndex)
						+ " and "
						+ equalityClause("bookMarkAuto", "" + checkBookMark.mBookMarkType)
						+ " and "
						+ equalityClause("bookMarkUser", "" + checkBookMark.mUserId);
				database.update("BOOKMARK", map, where, null);
			} else {
				database.insert("BOOKMARK", null, map);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Returns 1 when a row was inserted, -1 when matching rows were deleted, and 0 when neither
	 * happened, including on any exception. Presence is checked with selectQuery, but the delete
	 * uses whereClause, which ignores play order and, for type 16, matches text instead of tag
	 * index.
	 */
	public int toggleBookmark(final Context context, BookMark bookMark) {
        ensureDatabase();
		int status = 0;
		try {
			BookMark checkBookMark = findBookmark(context, bookMark);
			final ContentValues map = new ContentValues();
			map.put("bookId", bookMark.mBookId);
			map.put("book_name", bookMark.mBookName);
			map.put("bookMarkTagName", bookMark.mNbTagIndex);
			map.put("chapterIndex", bookMark.mChapterIndex + "");
			map.put("bookMarkName", bookMark.mBookMarkName + "");
			map.put("bookMarkText", bookMark.mBookMarkText + "");
			map.put("bookMarkAuto", "" + bookMark.mBookMarkType);
			map.put("bookMarkDate", bookMark.mBookMarkDate + "");
			map.put("bookMarkTocChapter", bookMark.mIsChapterBookmark + "");
			map.put("bookMarkLevel", bookMark.mLevel);
			map.put("bookMarkPlayOrder", bookMark.mPlayOrder);
			map.put("bookMarkUser", bookMark.mUserId);
			map.put("bookMarkDataType", bookMark.data_type);
			map.put("bookMarkDataTypeId", bookMark.data_type_id);
			map.put("bookMarkDataTestType", bookMark.data_test_type);
			map.put("bookMarkDataTypeMode", bookMark.data_test_modes);
			if (checkBookMark != null) {
				final String where = whereClause(bookMark);
				boolean deleteStatus = database.delete("BOOKMARK", where, null) != 0;
				if (deleteStatus) {
					status = -1;
				}
			} else {
				long res = database.insert("BOOKMARK", null, map);
				if (res != -1) {
					status = 1;
				}
			}
		} catch (Exception e) {
			
		}
		return status;
	}
	
	/**
	 * Status is 1 only on insert. Updating an existing row still returns 0, as does any failure.
	 * The update matches the found row's book, chapter, tag, type, play order and user.
	 */
	public int updateBookmark(final Context context, BookMark bookMark) {
        ensureDatabase();
		int status = 0;
		try {
			BookMark checkBookMark = findBookmark(context, bookMark);
			final ContentValues map = new ContentValues();
			map.put("bookId", bookMark.mBookId);
			map.put("book_name", bookMark.mBookName);
			map.put("bookMarkTagName", bookMark.mNbTagIndex);
			map.put("chapterIndex", bookMark.mChapterIndex + "");
			map.put("bookMarkName", bookMark.mBookMarkName + "");
			map.put("bookMarkText", bookMark.mBookMarkText + "");
			map.put("bookMarkAuto", "" + bookMark.mBookMarkType);
			map.put("bookMarkDate", bookMark.mBookMarkDate + "");
			map.put("bookMarkTocChapter", bookMark.mIsChapterBookmark + "");
			map.put("bookMarkLevel", bookMark.mLevel);
			map.put("bookMarkPlayOrder", bookMark.mPlayOrder);
			map.put("bookMarkUser", bookMark.mUserId);
			map.put("bookMarkDataType", bookMark.data_type);
			map.put("bookMarkDataTypeId", bookMark.data_type_id);
			map.put("bookMarkDataTestType", bookMark.data_test_type);
			map.put("bookMarkDataTypeMode", bookMark.data_test_modes);
			if (checkBookMark != null) {
				String where = equalityClause("bookId", checkBookMark.mBookId)
						+ " and "
						+ equalityClause("chapterIndex", ""
								+ checkBookMark.mChapterIndex)
						+ " and "
						+ equalityClause("bookMarkTagName", ""
								+ checkBookMark.mNbTagIndex)
						+ " and "
						+ equalityClause("bookMarkAuto", ""
								+ checkBookMark.mBookMarkType)
                        + " and "
                        + equalityClause("bookMarkPlayOrder", ""
                                + checkBookMark.mPlayOrder)
						+ " and "
						+ equalityClause("bookMarkUser", ""
								+ checkBookMark.mUserId);
				database.update("BOOKMARK", map, where, null);
			} else {
				long res = database.insert("BOOKMARK", null, map);
				if (res != -1) {
					status = 1;
				}
			}
		} catch (Exception e) {
			
		}
		return status;
	}
	
	/**
	 * The matching row is removed first. Rows stored under oldUserId are then moved to
	 * newUserId as their bookMarkUser, and one is inserted when no row matched.
	 */
	@Override
	public void saveBookMark(final Context context, String oldUserId, String newUserId,
			BookMark bookMark) {
		// This delete goes by bookMark's own user id, while the update below matches rows still
		// under oldUserId.
		removeBookmark(context, bookMark);
		try {
            ensureDatabase();
			final ContentValues map = new ContentValues();
			map.put("bookId", bookMark.mBookId);
			map.put("book_name", bookMark.mBookName);
			map.put("bookMarkTagName", bookMark.mNbTagIndex);
			map.put("chapterIndex", bookMark.mChapterIndex + "");
			map.put("bookMarkName", bookMark.mBookMarkName + "");
			map.put("bookMarkText", bookMark.mBookMarkText + "");
			map.put("bookMarkAuto", "" + bookMark.mBookMarkType);
			map.put("bookMarkDate", bookMark.mBookMarkDate + "");
			map.put("bookMarkTocChapter", bookMark.mIsChapterBookmark + "");
			map.put("bookMarkLevel", bookMark.mLevel);
			map.put("bookMarkPlayOrder", bookMark.mPlayOrder);
			map.put("bookMarkUser", newUserId);
			map.put("bookMarkDataType", bookMark.data_type);
			map.put("bookMarkDataTypeId", bookMark.data_type_id);
			map.put("bookMarkDataTestType", bookMark.data_test_type);
			map.put("bookMarkDataTypeMode", bookMark.data_test_modes);

			String where = equalityClause("bookId", bookMark.mBookId) + " and "
					+ equalityClause("chapterIndex", "" + bookMark.mChapterIndex)
					+ " and "
					+ equalityClause("bookMarkTagName", "" + bookMark.mNbTagIndex)
					+ " and "
					+ equalityClause("bookMarkAuto", "" + bookMark.mBookMarkType)
                    + " and "
                    + equalityClause("bookMarkPlayOrder", "" + bookMark.mPlayOrder)
					+ " and "
					+ equalityClause("bookMarkUser", "" + oldUserId);

			// update returns the number of rows changed; zero means no row under oldUserId
			// matched, so the bookmark is inserted under newUserId.
			if (database.update("BOOKMARK", map, where, null) == 0) {
				database.insert("BOOKMARK", null, map);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Upsert used for TOC entries. Existence is checked including bookMarkAuto, but the update
	 * matches only book, chapter, tag, play order and user, so same-position rows of every type
	 * take the new values.
	 */
	public void saveTocBookmark(final Context context, BookMark bookMark, TocBmItem tocBmItem) {
		ensureDatabase();
		try {
			BookMark checkBookMark = findBookmark(context, bookMark);
			final ContentValues map = new ContentValues();
			map.put("bookId", bookMark.mBookId);
			map.put("book_name", bookMark.mBookName);
			map.put("bookMarkTagName", bookMark.mNbTagIndex);
			map.put("chapterIndex", bookMark.mChapterIndex + "");
			map.put("bookMarkName", bookMark.mBookMarkName + "");
			map.put("bookMarkText", bookMark.mBookMarkText + "");
			map.put("bookMarkAuto", "" + bookMark.mBookMarkType);
			map.put("bookMarkDate", bookMark.mBookMarkDate + "");
			map.put("bookMarkTocChapter", bookMark.mIsChapterBookmark + "");
			map.put("bookMarkLevel", bookMark.mLevel);
			map.put("bookMarkPlayOrder", bookMark.mPlayOrder);
			map.put("bookMarkUser", bookMark.mUserId);
			map.put("bookMarkDataType", bookMark.data_type);
			map.put("bookMarkDataTypeId", bookMark.data_type_id);
			map.put("bookMarkDataTestType", bookMark.data_test_type);
			map.put("bookMarkDataTypeMode", bookMark.data_test_modes);
			if (checkBookMark != null) {
				final String where = equalityClause("bookId", checkBookMark.mBookId)
						+ " and "
						+ equalityClause("chapterIndex", "" + checkBookMark.mChapterIndex)
						+ " and "
						+ equalityClause("bookMarkTagName", "" + checkBookMark.mNbTagIndex)
						+ " and "
						+ equalityClause("bookMarkPlayOrder", "" + checkBookMark.mPlayOrder)
						+ " and "
						+ equalityClause("bookMarkUser", "" + checkBookMark.mUserId);
				database.update("BOOKMARK", map, where, null);
			} else {
				database.insert("BOOKMARK", null, map);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the first row matching selectQuery. It returns null when none matches or when
	 * runQuery returns null after a failure.
	 */
	public BookMark findBookmark(final Context context, BookMark bookMark) throws Exception {
		String query = selectQuery(bookMark);
		ArrayList<BookMark> bookMarkList = runQuery(context, query);
		if (bookMarkList != null && bookMarkList.size() > 0) {
			return bookMarkList.get(0);
		}
		return null;
	}
	
	/**
	 * Returns every bookmark of the book for the user. The list is empty when none exist, or null
	 * if the query fails.
	 */
	public ArrayList<BookMark> queryBookmarks(final Context context, final String bookName, final String userName) throws Exception {
        ensureDatabase();
		String query = "select * from BOOKMARK where bookId = "
				+ DatabaseUtils.sqlEscapeString("" + bookName) + " and "
				+ equalityClause("bookMarkUser", "" + userName);
		ArrayList<BookMark> bookMarkList = runQuery(context, query);
		return bookMarkList;
	}
	
	/**
	 * Returns null when the query fails; with no rows, get(0) throws IndexOutOfBoundsException and
	 * the catch also yields null. With several automatic rows, the first is returned.
	 */
	public BookMark findAutoBookmark(final Context context, final String bookName, final String userName) {
		ensureDatabase();
		try {
			String query = "select * from BOOKMARK where bookId = "
					+ DatabaseUtils.sqlEscapeString("" + bookName)
					+ " AND bookMarkAuto='1'"
					+ " and " + equalityClause("bookMarkUser", "" + userName);
			ArrayList<BookMark> bookMarkList = runQuery(context, query);

			if (bookMarkList != null) {
				return bookMarkList.get(0);
			}
		} catch (Exception exception) {
			
		}
		return null;
	}
	
	public BookMark findChapterBookmark(final Context context, final String bookName,
			int chapterNo, int tagNo, final String userName) throws Exception {

		ensureDatabase();
		// chapterNo and tagNo are ints, so they are quoted directly without escaping; bookMarkAuto
		// '0' limits the match to rows of type 0.
		String query = "select * from BOOKMARK where bookId = "
				+ DatabaseUtils.sqlEscapeString("" + bookName) + " and "
				+ "chapterIndex='" + chapterNo + "'" + " and "
				+ "bookMarkTagName='" + tagNo + "'" + " and "
				+ equalityClause("bookMarkAuto", "" + 0) + " and "
				+ equalityClause("bookMarkUser", "" + userName);
		ArrayList<BookMark> bookMarkList = runQuery(context, query);
		if (bookMarkList != null && bookMarkList.size() > 0) {
			return bookMarkList.get(0);
		}
		return null;
	}

	/**
	 * Returns true when at least one row matched whereClause and was deleted, and false on no
	 * match or failure.
	 */
	public boolean removeBookmark(final Context context, BookMark bookMark) {
        ensureDatabase();
		boolean deleteStatus = false;
		try {
			final String where = whereClause(bookMark);
			deleteStatus = database.delete("BOOKMARK", where, null) != 0;
		} catch (Exception e) {
			
		}
		return deleteStatus;
	}

	/**
	 * Every bookmark of the book for the user is deleted. The saved TOC value is then reset with
	 * an empty path. Each step swallows its own failure, so the reset runs even if the delete
	 * fails.
	 */
	@Override
	public void deleteBookMark(final Context context, String bookId, String userName)  throws Exception {
        ensureDatabase();
		try {
			final String where = "bookId = ? AND bookMarkUser = ?";
			final String[] paramArray = { bookId, userName };
			database.delete("BOOKMARK", where, paramArray);
		} catch (Exception e) {
			
		}
		try {
            BookReader.saveTocValue(bookId, "", context, userName);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * setTocBookId(bookName) must be called first, because the thread writes only while tocBookId
	 * equals bookName ignoring case and the state is not WRITE_FORCE_STOP. The state is set to
	 * WRITE_IN_PROGRESS on the calling thread before the thread starts, so getTocWriteState
	 * already reports it when this method returns.
	 */
	public void writeTocBookmarks(final Context context, final BookStructure bookStructure, final String bookName,
			final String tocVersionPath,final Context tocContext, final String userName) {
        ensureDatabase();
		setTocWriteState(BookTocWriteState.WRITE_IN_PROGRESS);
		Thread tocThread = new Thread() {
			public void run() {
				try {
					synchronized (lock) {
						// Both loops re-check isTocWriteActive before each item, so a stop takes
						// effect between two saves.
						for (int chaptrCnt = 0; isTocWriteActive(bookName)
								&& bookStructure != null
								&& bookStructure.mChapterStructures != null
								&& chaptrCnt < bookStructure.mChapterStructures.size(); chaptrCnt++) {
							ChapterStructure tempChptrStructure = bookStructure.mChapterStructures
									.get(chaptrCnt);
							for (int count = 0; isTocWriteActive(bookName)
									&& tempChptrStructure != null
									&& tempChptrStructure.getTocItemArray() != null
									&& count < tempChptrStructure.getTocItemArray().size(); count++) {
								TocBmItem tocBmItem = tempChptrStructure
										.getTocItemArray().get(count);
								// Rows take their book id from bookStructure.bookId, while the
								// activity checks and saveTocValue use bookName.
								BookMark tempBook = BookMarkUtils.createBookMarkFromToc(
										context, tocBmItem, bookStructure.bookId);
								saveTocBookmark(context, tempBook, tocBmItem);
							}
						}
						// The TOC value is saved only if the whole walk finished while still
						// active, so a stopped write leaves it untouched.
						if (isTocWriteActive(bookName)) {
                            BookReader.saveTocValue(bookName, tocVersionPath, tocContext, userName);
						}
					}

					// Set Toc written state.
					if (isTocWriteActive(bookName)) {
						// This is set after the lock is released. A write stopped midway leaves
						// the state as the stopper set it, or at WRITE_IN_PROGRESS if only
						// tocBookId changed.
						setTocWriteState(BookTocWriteState.WRITE_COMPLETE);
					}
					
				} catch (Exception e) {
					Logger.caughtException(e);
					if (isTocWriteActive(bookName)) {
						// Only a still-active write marks itself invalid, so a failure after being
						// superseded does not overwrite the newer write's state.
						setTocWriteState(BookTocWriteState.WRITE_INVALID);
					}
				}
			}
		};
		tocThread.start();
	}

	/**
	 * Writes only items whose mType is 16, on a new thread, without taking lock or checking
	 * tocBookId or the state, so it can run alongside writeTocBookmarks.
	 */
	public void writeTocItems(final Context context, final ArrayList<TocBmItem> tocItems,
                              final String bookId) {
        ensureDatabase();
		Thread tocThread = new Thread() {
			public void run() {
				for (TocBmItem tocItem : tocItems) {
					if(16 == tocItem.mType) {
						BookMark tempBook = BookMarkUtils.createBookMarkFromToc(context, tocItem, bookId);
						saveTocBookmark(context, tempBook, tocItem);
					}
				}
			}
		};
		tocThread.start();
    }

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any embedded quote, e.g.
	 * bookMarkText = 'it''s'. The "" + prefix turns null into the literal 'null' instead of
	 * failing.
	 */
	private String equalityClause(final String filterName, final String filterValue) {
		return filterName + " = " + DatabaseUtils.sqlEscapeString("" + filterValue);
	}

	/**
	 * Delete filter: type 16 rows are told apart by bookMarkText and other types by
	 * bookMarkTagName. Play order is not part of it.
	 */
	private String whereClause(BookMark bookMark) {
		String clause = equalityClause("bookId", "" + bookMark.mBookId) + " and "
				+ equalityClause("chapterIndex", "" + bookMark.mChapterIndex);
		if (bookMark.mBookMarkType == 16)
			clause += " and "
					+ equalityClause("bookMarkText", "" + bookMark.mBookMarkText);
		else
			clause += " and "
					+ equalityClause("bookMarkTagName", "" + bookMark.mNbTagIndex);
		clause += " and "
				+ equalityClause("bookMarkUser", "" + bookMark.mUserId)
				+ " and "
				+ equalityClause("bookMarkAuto", "" + bookMark.mBookMarkType);
		return clause;
	}

	// Returns null when the query or reading the rows fails.
	private ArrayList<BookMark> runQuery(final Context context, final String query) {
		ArrayList<BookMark> bookmarkList = new ArrayList<BookMark>();
		Cursor cursor = null;
		try {
			// Columns are read by position, so indices 0 to 16 must follow the column order of the
			// BOOKMARK create statement in DatabaseHelper.
			cursor = database.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					BookMark bookMark = new BookMark();
					long id = cursor.getInt(0);
					bookMark.mBookId = cursor.getString(1);
					bookMark.mBookName = cursor.getString(2);
					bookMark.mNbTagIndex = cursor.getInt(3);
					// chapterIndex is stored as text; a non-numeric value throws here, and the
					// whole result becomes null.
					bookMark.mChapterIndex = Integer.valueOf(cursor.getString(4));
					bookMark.mBookMarkName = cursor.getString(5);
					bookMark.mBookMarkText = cursor.getString(6);
					bookMark.mBookMarkType = (byte) Integer.parseInt(cursor.getString(7));
					bookMark.mBookMarkDate = cursor.getString(8);
					// Boolean.valueOf gives true only for the text "true" ignoring case, which is
					// what appending the boolean to "" writes when saving.
					bookMark.mIsChapterBookmark = Boolean.valueOf((cursor.getString(9)));
					bookMark.mLevel = (byte) cursor.getInt(10);
					bookMark.mPlayOrder = cursor.getInt(11);
					bookMark.mUserId = cursor.getString(12);
					bookMark.data_type = cursor.getString(13);
					bookMark.data_type_id = cursor.getString(14);
					bookMark.data_test_type = cursor.getString(15);
					bookMark.data_test_modes = cursor.getString(16);
					bookmarkList.add(bookMark);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.caughtException(e);
			bookmarkList = null;
		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
			}
		}
		return bookmarkList;
	}

	/**
	 * Lookup filter used by findBookmark. Unlike whereClause it includes play order, and for type
	 * 16 it drops the tag index without adding the text.
	 */
	private String selectQuery(BookMark bookMark) {
		String query = "select * from BOOKMARK where "
				+ equalityClause("bookId", bookMark.mBookId) + " and "
				+ equalityClause("chapterIndex", "" + bookMark.mChapterIndex) + " and "
				+ equalityClause("bookMarkPlayOrder", "" + bookMark.mPlayOrder) + " and "
				+ equalityClause("bookMarkAuto", "" + bookMark.mBookMarkType) + " and "
				+ equalityClause("bookMarkUser", "" + bookMark.mUserId);
        if (bookMark.mBookMarkType != 16)
			query += " and "
					+ equalityClause("bookMarkTagName", "" + bookMark.mNbTagIndex);
		return query;
	}

	/**
	 * Checks whether the TOC write for the given book is still active.
	 * 
	 * @return true if write process is active else false.
	 */
	private boolean isTocWriteActive(String bookName) {
		return (tocBookId.equalsIgnoreCase(bookName) && (BookTocWriteState.WRITE_FORCE_STOP != tocWriteState));
	}

}
