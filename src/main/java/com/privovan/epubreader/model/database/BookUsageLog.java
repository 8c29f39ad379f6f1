/*
 * Keeps one user's reading log in a static shared BookUsageLog and mirrors it to a per-user
 * SharedPreferences file named after the user plus "_BOOK_USAGE_LOGS". forUser reuses the static
 * record when its userName matches, and otherwise replaces it and fills it through load. Each add
 * method appends to a comma-separated string field of that record and then calls save, which
 * writes all seven fields back. Every instance method reads and writes the static instance rather
 * than this, so all callers share one record.
 */
package com.privovan.epubreader.model.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnofen.common.helper.common.CommonUtils;

public class BookUsageLog {

	public static BookUsageLog instance = new BookUsageLog();

	public String userName = "";
	public String userMailId = "";
	public String openedBooks = "";
	public String closedBooks = "";
	public String completedBooks = "";
	public String totalBookReadTime = "";
	public String bookOpenPercentage = "";

	/**
	 * A null userName never matches, so each such call rebuilds and reloads the record.
	 */
	public BookUsageLog forUser(Context context, String userName) {
		BookUsageLog logInstance = null;
		if (userName != null && instance != null && instance.userName != null
				&& instance.userName.equals(userName)) {
			logInstance = instance;
		} else {
			// The fresh record supplies the empty-string defaults that load falls back to for
			// missing keys.
			instance = new BookUsageLog();
			logInstance = load(context, userName);
		}

		return logInstance;
	}

	public BookUsageLog load(Context context, String emailId) {

		try {
			SharedPreferences preferences = context.getSharedPreferences(
					emailId + "_BOOK_USAGE_LOGS", Context.MODE_MULTI_PROCESS);
			instance.userName = preferences.getString("userName",
					instance.userName);
			instance.userMailId = preferences.getString("userMailId",
					instance.userMailId);
			instance.openedBooks = preferences.getString("openedBooks",
					instance.openedBooks);
			instance.closedBooks = preferences.getString("closedBooks",
					instance.closedBooks);
			instance.completedBooks = preferences.getString("completedBooks",
					instance.completedBooks);
			// The key is spelled "totalbookReadTime" with a lowercase b, and save uses the same
			// spelling, so the two must change together.
			instance.totalBookReadTime = preferences.getString("totalbookReadTime",
					instance.totalBookReadTime);
			instance.bookOpenPercentage = preferences.getString("bookOpenPercentage",
					instance.bookOpenPercentage);
		} catch (Exception e) {
		}

		// This is set after reading so the record carries the requested id that forUser compares
		// on its next call; if the read failed, the other fields keep their defaults.
		instance.userName = emailId;

		return instance;
	}

	/**
	 * The file name comes from instance.userName, so forUser or load must run first for the right
	 * user. commit writes synchronously, and any failure is swallowed.
	 */
	public void save(Context context) {
		SharedPreferences preferences;
		try {
			preferences = context.getSharedPreferences(instance.userName
					+ "_BOOK_USAGE_LOGS", Context.MODE_MULTI_PROCESS);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("userName", instance.userName);
			editor.putString("userMailId", instance.userMailId);
			editor.putString("openedBooks", instance.openedBooks);
			editor.putString("closedBooks", instance.closedBooks);
			editor.putString("completedBooks",
					instance.completedBooks);
			editor.putString("totalbookReadTime",
					instance.totalBookReadTime);
			editor.putString("bookOpenPercentage",
					instance.bookOpenPercentage);
			editor.commit();
		} catch (Exception e) {
		}

	}

	public void addOpenedBook(Context context, String bookname)
			throws Exception {
		if (CommonUtils.isNullOrBlank(instance.openedBooks)) {
			instance.openedBooks = bookname;
		} else {
			instance.openedBooks = instance.openedBooks + "," + bookname;
		}
		save(context);
	}

	public void addClosedBook(Context context, String bookname,
			int pageOpened, String secondsSpent, long readTimeInSeconds,
			String bookState) throws Exception {
		if (CommonUtils.isNullOrBlank(instance.closedBooks)) {
			// Each entry has the form name#page|state|seconds|readTime, e.g.
			// "Intro#12|open|30|45".
			instance.closedBooks = bookname + "#" + pageOpened + "|" + bookState
					+ "|" + secondsSpent + "|" + readTimeInSeconds;
		} else {
			instance.closedBooks = instance.closedBooks + "," + bookname + "#"
					+ pageOpened + "|" + bookState + "|" + secondsSpent + "|"
					+ readTimeInSeconds;
		}
		save(context);
	}

	public void addCompletedBook(Context context, String bookname,
			long totalBookReadtime, String bookPercentage) throws Exception {
		// These three fields grow as parallel comma lists appended in one step, so position n in
		// each refers to the same book, e.g. totalBookReadTime "120,300" alongside two names.
		if (CommonUtils.isNullOrBlank(instance.completedBooks)) {
			instance.completedBooks = bookname;
			instance.totalBookReadTime = "" + totalBookReadtime;
			instance.bookOpenPercentage = bookPercentage;

		} else {

			instance.completedBooks = instance.completedBooks + "," + bookname;
			instance.totalBookReadTime = instance.totalBookReadTime + ","
					+ totalBookReadtime;
			instance.bookOpenPercentage = instance.bookOpenPercentage + ","
					+ bookPercentage;

		}

		save(context);
	}

}
