/*
 * Stores per-user test-prep products, test results, test progress and study progress in four
 * SQLite tables (testPrep_info, TESTRESULT, TESTINFO and STUDYINFO), reached through the shared
 * DatabaseHelper. Every save follows the same path: map the entity to ContentValues, try an update
 * keyed on the user and the ids, and insert only when no row changed. Test and study status saves
 * first delete the matching row. Reads go through rawQuery into private query helpers, which walk
 * the cursor and map each row with a cursorTo method. The handle is opened lazily by
 * ensureDatabase and kept in a field, so each public method that touches the database calls it
 * first, and the query helpers assume the caller already did. Saves, status queries and the
 * has-checks log and swallow failures, while the delete methods and the product queries let
 * exceptions reach the caller.
 */
package com.privovan.epubreader.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.privovan.epubreader.model.entity.TPProductInfo;
import com.privovan.epubreader.model.entity.study.StudyStatusInfo;
import com.privovan.epubreader.model.entity.test.MyLibPercentile;
import com.privovan.epubreader.model.entity.test.MyLibTestResponse;
import com.privovan.epubreader.model.entity.test.TestStatusInfo;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.ProductStatus;

import java.util.ArrayList;
import java.util.List;

public class SqliteTestPrepStore implements TestPrepStore {

	private static final String LOG_TAG = SqliteTestPrepStore.class
			.getSimpleName();

	/**
	 * Cached writable handle shared by all methods. It is null until the first ensureDatabase call
	 * and is replaced whenever it is found closed.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	/**
	 * Only looks up the shared helper; no database is opened until a method calls ensureDatabase.
	 */
	public SqliteTestPrepStore(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Reopens through the helper when the handle is missing or has been closed elsewhere, so
	 * callers never open it themselves. It never closes anything.
	 */
	private void ensureDatabase() {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
	}

	// Bind arguments are passed as strings; a null value is matched as "null"
	private static String[] toArgs(Object... values) {
		// Each value becomes its String.valueOf text, so a long sku id of 1234 is bound as "1234".
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	/**
	 * Upsert for one product row. The update matches on userId and the product's own book id, and
	 * a new row is inserted only when that changes zero rows. The user_id column written comes
	 * from the bookId argument, so the written key and the matched key agree only when both
	 * arguments are the same, as in the two-argument overload. Any failure, including a null
	 * product, is logged at debug level and the call returns normally.
	 */
	@Override
	public synchronized void saveProduct(String userId, String bookId,
			TPProductInfo product) {
		try {

			// Open the database to write
			this.ensureDatabase();

			ContentValues values = productToValues(bookId, product);

			// Attempt to update
			String where = "user_id = ? AND book_id = ?";
			int rowsAffected = database.update(
					"testPrep_info", values, where,
					toArgs(userId, product.getBookId()));

			// Zero rows means no row yet exists for this user and book pair, so the insert adds
			// one; its result is not checked.
			if (rowsAffected == 0) {
				// Update failed, try and insert a new row
				database.insert("testPrep_info", null, values);
			}
		} catch (Exception ex) {
			Logger.debug(LOG_TAG, ex.toString());
		}
	}

	/**
	 * Passes userId in both positions, so the stored user_id and the matched user_id are the same
	 * value.
	 */
	@Override
	public synchronized void saveProduct(String userId, TPProductInfo product) {
		saveProduct(userId, userId, product);
	}

	@Override
	public void saveTestResult(String userId, MyLibTestResponse response,
			int oldPercentile) {
		saveTestResult(userId, userId, response, oldPercentile);
	}

	/**
	 * Uses the same update-then-insert pattern on TESTRESULT, keyed by user, sku id (stored as the
	 * book id) and test id. A response with a null percentile fails inside testResultToValues
	 * before anything is written, and the exception is only logged.
	 */
	@Override
	public void saveTestResult(String userId, String bookId,
			MyLibTestResponse response, int oldPercentile) {

		try {

			// Open the database to write
			this.ensureDatabase();

			final ContentValues contentValues = testResultToValues(bookId,
					response, oldPercentile);
			// Attempt to update
			final String where = "user_id = ? AND TESTRESULT_BOOKID = ? AND TESTRESULT_TESTID = ?";
			int rowsAffected = database.update("TESTRESULT",
					contentValues, where,
					toArgs(userId, response.getSkuId(), response.getTestId()));

			if (rowsAffected == 0) {
				// Update failed, try and insert a new row
				database.insert("TESTRESULT", null, contentValues);
			}

		} catch (Exception ex) {
			Logger.logException(ex);
		}

	}

	/**
	 * Collects the loose arguments into a TestStatusInfo and saves it with userId filling both the
	 * matching user and the stored user_id. The bookId argument only becomes the status's own book
	 * id.
	 */
	@Override
	public void saveTestStatusDetails(String userId, String bookId,
			String bookName, String testId, String testName, int totalQuestion,
			int attemptedQuestion, boolean isSubmitted, float testPercentage) {

		TestStatusInfo testStatus = new TestStatusInfo();
		testStatus.setBookId(bookId);
		testStatus.setBookName(bookName);
		testStatus.setTestId(testId);
		testStatus.setTestName(testName);
		testStatus.setTotalQuestion(totalQuestion);
		testStatus.setAttemptedQuestion(attemptedQuestion);
		testStatus.setSubmitted(isSubmitted);
		testStatus.setTestPercentage(testPercentage);
		saveTestStatus(userId, userId, testStatus);

	}

	/**
	 * Deletes the existing row for this user, book and test before the upsert. When userId and
	 * bookId are equal, the update therefore finds nothing and the row is re-inserted with all
	 * current values. The delete keys on bookId, while the update keys on userId.
	 */
	@Override
	public void saveTestStatus(String userId, String bookId,
			TestStatusInfo testStatus) {
		deleteTestStatus(bookId, testStatus);
		try {
			this.ensureDatabase();

			// Build the column name : value pairs
			final ContentValues values = new ContentValues();

			values.put("user_id", bookId);
			values.put("TEST_BOOKID", testStatus.getBookId());
			values.put("TEST_BOOKNAME", testStatus.getBookName());
			values.put("TEST_TESTID", testStatus.getTestId());
			values.put("TEST_TESTNAME", testStatus.getTestName());
			values.put("TEST_ATTEMPTED_QUESTIONS",
					testStatus.getAttemptedQuestion());
			values.put("TEST_TOTAL_QUESTIONS",
					testStatus.getTotalQuestion());
			// SQLite stores a Boolean as 1 or 0, which is what cursorToTestStatus compares against
			// when reading it back.
			values.put("TEST_SUBMITTED", testStatus.isSubmitted());
			values.put("TEST_PERCENTEAGE",
					testStatus.getTestPercentage());

			// Attempt to update
			final String where = "user_id = ? AND TEST_BOOKID = ? AND TEST_TESTID = ?";
			final int rowsAffected = database.update(
					"TESTINFO", values, where,
					toArgs(userId, testStatus.getBookId(), testStatus.getTestId()));

			if (rowsAffected == 0) {
				// Update failed, try and insert a new row
				database.insert("TESTINFO", null, values);
			}

		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Removes the row whose user_id equals the bookId argument and whose book and test ids come
	 * from the status. Failures are only logged, so saveTestStatus still goes on to write.
	 */
	private void deleteTestStatus(final String bookId,
			TestStatusInfo testStatus) {
		try {
			ensureDatabase();

			// Attempt to delete
			final String where = "user_id = ? AND TEST_BOOKID = ? AND TEST_TESTID = ?";
			
			String[] whereArgs = new String[]{bookId,testStatus.getBookId(),testStatus.getTestId()};
				
			database.delete("TESTINFO", where, whereArgs);
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Study counterpart of saveTestStatusDetails: chapter counts and the read flag are copied into
	 * a StudyStatusInfo and saved with userId in both user positions.
	 */
	public void saveStudyStatusDetails(String userId, String bookId,
			String bookName, String studyId, String studyName,
			int totalChapter, int attemptedChapters, boolean isRead,
			float readingPercentage) {
		StudyStatusInfo studyStatus = new StudyStatusInfo();
		studyStatus.setBookId(bookId);
		studyStatus.setBookName(bookName);
		studyStatus.setStudyId(studyId);
		studyStatus.setStudyName(studyName);
		studyStatus.setTotalChapters(totalChapter);
		studyStatus.setAttemptedChapters(attemptedChapters);
		studyStatus.setRead(isRead);
		studyStatus.setReadingPercentage(readingPercentage);

		saveStudyStatus(userId, userId, studyStatus);

	}

	/**
	 * Returns all status rows for one user and book, in whatever order SQLite returns them. The
	 * list is empty when nothing matches or the query fails.
	 */
	@Override
	public List<TestStatusInfo> getTestStatuses(String userId, String bookId) {
		this.ensureDatabase();

		String sql = "SELECT * FROM TESTINFO WHERE user_id = ? AND TEST_BOOKID = ?";

		return queryTestStatuses(sql, toArgs(userId, bookId));

	}

	@Override
	public List<StudyStatusInfo> getStudyStatuses(String userId, String bookId) {

		this.ensureDatabase();
		String sql = "SELECT * FROM STUDYINFO WHERE user_id = ? AND STUDY_BOOKID = ?";

		return queryStudyStatuses(sql, toArgs(userId, bookId));
	}

	/**
	 * Returns every stored result for the user across all books. A query failure yields the rows
	 * mapped so far.
	 */
	@Override
	public List<MyLibTestResponse> getTestResults(String userId) {
		this.ensureDatabase();
		String sql = "SELECT * FROM TESTRESULT WHERE user_id = ?";

		return queryTestResults(sql, toArgs(userId));
	}

	/**
	 * Returns null when no row matches; queryTestResult describes what happens when several rows
	 * match.
	 */
	@Override
	public MyLibTestResponse getTestResult(String userId, String bookId,
			String testId) {
		this.ensureDatabase();
		String sql = "SELECT * FROM TESTRESULT WHERE user_id = ? AND TESTRESULT_BOOKID = ? AND TESTRESULT_TESTID = ?";

		return queryTestResult(sql, toArgs(userId, bookId, testId));
	}

	/**
	 * Unlike the save paths, database errors here are not caught and reach the caller.
	 */
	@Override
	public void deleteTestStatuses(final String userId, final String bookId) {
		ensureDatabase();

		final String where = "user_id = ? AND TEST_BOOKID = ?";
		
		String[] whereArgs = new String[]{userId,bookId};
		
		database.delete("TESTINFO", where, whereArgs);
	}

	@Override
	public void deleteStudyStatuses(final String userId, final String bookId) {
		ensureDatabase();

		final String where = "user_id = ? AND STUDY_BOOKID = ?";
		
		String[] whereArgs = new String[]{userId,bookId};
		
		database.delete("STUDYINFO", where, whereArgs);
	}

	/**
	 * Turns every DOWNLOAD_CANCELLED product back into PURCHASED. The where clause tests only
	 * book_status, so rows of all users change and the userId argument is not used.
	 */
	@Override
	public synchronized void resetCancelledProducts(final String userId) {
		this.ensureDatabase();
		ContentValues values = new ContentValues();
		values.put("book_status",
				ProductStatus.PURCHASED.getValue());
		String where = "book_status= ?";
		database.update("testPrep_info", values, where,
				new String[] { ProductStatus.DOWNLOAD_CANCELLED.getValue() });

	}

	@Override
	public synchronized List<TPProductInfo> getProducts(String userId) {
		this.ensureDatabase();
		String sql = "SELECT * FROM testPrep_info WHERE user_id = ?";

		return queryProducts(sql, toArgs(userId));
	}

	/**
	 * Removes a user's product rows whose download state is neither DELETED nor COMPLETED, so
	 * finished or already-deleted downloads stay. A null userId returns false without opening the
	 * database. Otherwise, true means at least one row was removed.
	 */
	@Override
	public synchronized boolean deleteProducts(final String userId) {
		boolean success = false;

		if (userId != null) {
			this.ensureDatabase();
			// The state names are written into the SQL as quoted literals rather than bound, so
			// they must not contain a single quote.
			String where = "user_id = ? AND download_state != '"
					+ DownloadState.DELETED.getName() + "' AND download_state != '"
					+ DownloadState.COMPLETED.getName() + "'";

			if (database.delete("testPrep_info", where,
					toArgs(userId)) != 0) {
				success = true;
			}
		}

		return success;
	}

	/**
	 * Reads the matching rows before deleting them, so the returned list describes what was
	 * removed. It matches on the file path alone, across users. An exception in the query ends the
	 * method before the delete runs.
	 */
	@Override
	public synchronized List<TPProductInfo> removeProductsByEpubPath(String epubPath) {
		this.ensureDatabase();

		String where = "epub_path = ?";
		String sql = "SELECT * FROM testPrep_info WHERE " + where;

		ArrayList<TPProductInfo> result = queryProducts(sql, toArgs(epubPath));
		
		database.delete("testPrep_info", where,
				toArgs(epubPath));
		
		return result;

	}

	/**
	 * Removes all of a user's results for one book; errors propagate to the caller.
	 */
	@Override
	public void deleteTestResults(final String userId, final String bookId) {
		ensureDatabase();

		final String where = "user_id = ? AND TESTRESULT_BOOKID = ?";
		
		String[] whereArgs = new String[]{userId,bookId};
		database.delete("TESTRESULT", where, whereArgs);
	}

	@Override
	public List<TestStatusInfo> getTestStatusesForTest(String userId,
			String bookId, String testId) {
		this.ensureDatabase();

		String sql = "SELECT * FROM TESTINFO WHERE user_id = ? AND TEST_BOOKID = ? AND TEST_TESTID = ?";

		return queryTestStatuses(sql, toArgs(userId, bookId, testId));
	}

	/**
	 * Returns every TESTINFO row for the user regardless of book, through the same mapping as
	 * getTestStatuses.
	 */
	@Override
	public List<TestStatusInfo> getAllTestStatuses(String userId) {
		this.ensureDatabase();

		String sql = "SELECT * FROM TESTINFO WHERE user_id = ?";

		return queryTestStatuses(sql, toArgs(userId));
	}

	@Override
	public List<StudyStatusInfo> getAllStudyStatuses(String userId) {
		this.ensureDatabase();
		String sql = "SELECT * FROM STUDYINFO WHERE user_id = ?";

		return queryStudyStatuses(sql, toArgs(userId));
	}

	/**
	 * Maps a product onto testPrep_info columns, with user_id taken from the bookId argument.
	 * Status and download state are stored as their string value and name, and cursorToProduct
	 * turns them back with fromValue and fromName, so the two methods must stay in step.
	 */
	private ContentValues productToValues(String bookId, TPProductInfo product) {
		ContentValues values = new ContentValues();
		values.put("user_id", bookId);
		values.put("book_id", product.getBookId());
		values.put("epub_path",
				product.getResolvedDownloadFilePath());
		values.put("license_path",
				product.getDownloadLicensePath());
		values.put("reading_percentage",
				product.getReadingPercentage());
		values.put("store_Type", product.getStoreType());
		values.put("last_modified_time",
				product.getLastModifiedTime());
		values.put("book_status", product.getStatus().getValue());
		values.put("download_reference_id",
				product.getDownloadReference());
		values.put("download_state", product.getDownloadState()
				.getName());

		values.put("test_percentage", product.getTestPercentage());
		values.put("study_percentage",
				product.getStudyPercentage());
		values.put("test_taken", product.getTestTaken());
		values.put("study_read", product.getStudyRead());
		return values;
	}

	/**
	 * Returns true as soon as the cursor has a first row. A query failure is logged and reported
	 * as false, and the cursor is closed in every case.
	 */
	@Override
	public boolean hasTestResult(String userId, String bookId, String testId) {
		this.ensureDatabase();
		boolean hasTestResult = false;

		String sql = "SELECT * FROM TESTRESULT WHERE user_id = ? AND TESTRESULT_BOOKID = ? AND TESTRESULT_TESTID = ?";

		Cursor cursor = null;

		try {
			cursor = database.rawQuery(sql, toArgs(userId, bookId, testId));
			if (cursor != null && cursor.moveToFirst()) {
				hasTestResult = true;
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return hasTestResult;
	}

	/**
	 * Walks the cursor from its first row and maps each row. There is no catch here, so an
	 * exception from rawQuery or the cursor reaches the caller after the finally block closes the
	 * cursor.
	 */
	private ArrayList<TPProductInfo> queryProducts(String sql, String[] args) {
		Cursor cursor = null;
		ArrayList<TPProductInfo> products;

		try {
			cursor = database.rawQuery(sql, args);
			products = new ArrayList<TPProductInfo>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					TPProductInfo product = cursorToProduct(cursor);
					if (product != null) {
						products.add(product);
					}

				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return products;
	}

	/**
	 * Copies the current row into ContentValues and reads typed values by column name. It always
	 * returns a product object. If a column fails to convert, the exception is printed, the fields
	 * set so far are kept and the rest stay unset.
	 */
	private TPProductInfo cursorToProduct(Cursor cursor) {

		TPProductInfo product = new TPProductInfo();
		// getCount checks the whole result, not the current row; callers only get here after
		// moveToFirst has succeeded.
		if (cursor != null && cursor.getCount() > 0) {
			try {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);

				product.setUserId(values.getAsString("user_id"));
				product.setBookId(values.getAsString("book_id"));
				product.setDownloadFilePath(values.getAsString("epub_path"));
				product.setDownloadLicensePath(values.getAsString("license_path"));
				product.setStoreType(values.getAsString("store_Type"));
				product.setReadingPercentage(values.getAsFloat("reading_percentage"));
				product.setLastModifiedTime(values.getAsLong("last_modified_time"));
				product.setStatus(ProductStatus.fromValue(values.getAsString("book_status")));
				product.setDownloadReference(values.getAsLong("download_reference_id"));
				product.setDownloadState(DownloadState.fromName(values.getAsString("download_state")));

				product.setTestPercentage(values
						.getAsFloat("test_percentage"));
				product.setStudyPercentage(values
						.getAsFloat("study_percentage"));
				product.setTestTaken(values.getAsInteger("test_taken"));
				product.setStudyRead(values.getAsInteger("study_read"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return product;
	}

	/**
	 * Performs the same check as hasTestResult against STUDYINFO, where the study id is stored in
	 * STUDY_PAGEID.
	 */
	public boolean hasStudyResult(String userId, String bookId, String studyId) {
		this.ensureDatabase();
		boolean hasStudyResult = false;

		String sql = "SELECT * FROM STUDYINFO WHERE user_id = ? AND STUDY_BOOKID = ? AND STUDY_PAGEID = ?";

		Cursor cursor = null;

		try {
			cursor = database.rawQuery(sql, toArgs(userId, bookId, studyId));
			if (cursor != null && cursor.moveToFirst()) {
				hasStudyResult = true;
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return hasStudyResult;
	}

	/**
	 * The percentile, rank and test-taker count all come from response.getPercentile(), so a null
	 * percentile throws here. oldPercentile is stored beside the new percentile, and
	 * cursorToTestResult reads both back.
	 */
	private ContentValues testResultToValues(String bookId,
			MyLibTestResponse response, int oldPercentile) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("user_id", bookId);
		contentValues.put("TESTRESULT_BOOKID",
				response.getSkuId());
		contentValues.put("TESTRESULT_BOOKNAME",
				response.getBookName());
		contentValues.put("TESTRESULT_TESTID",
				response.getTestId());
		contentValues.put("TESTRESULT_TESTNAME",
				response.getTestName());
		contentValues.put("TESTRESULT_SUBMITTIME",
				response.getTestSubmitTime());
		contentValues.put("TESTRESULT_ALLOTTEDMARKS",
				response.getAllotedTotalMarks());
		contentValues.put("TESTRESULT_OBTAINEDMARK",
				response.getEvaluatedTotalMarks());
		contentValues.put("TESTRESULT_PERCENTILE", response
				.getPercentile().getPercentile());
		contentValues.put("TESTRESULT_RANK", response
				.getPercentile().getRank());
		contentValues.put("TESTRESULT_TESTTAKERS", response
				.getPercentile().getTestTakers());
		contentValues.put("TESTRESULT_OLD_PERCENTILE", oldPercentile);
		return contentValues;

	}

	/**
	 * A failure part-way through is logged, and the rows already mapped are still returned.
	 */
	private ArrayList<TestStatusInfo> queryTestStatuses(final String sql, final String[] args) {
		Cursor cursor = null;
		final ArrayList<TestStatusInfo> statuses = new ArrayList<TestStatusInfo>();

		try {
			cursor = database.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					TestStatusInfo testStatus = cursorToTestStatus(cursor);
					if (testStatus != null) {
						statuses.add(testStatus);
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return statuses;
	}

	/**
	 * Study counterpart of queryTestStatuses, with the same partial-result behaviour on failure.
	 */
	private List<StudyStatusInfo> queryStudyStatuses(final String sql, final String[] args) {
		Cursor cursor = null;
		final ArrayList<StudyStatusInfo> statuses = new ArrayList<StudyStatusInfo>();

		try {
			cursor = database.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					StudyStatusInfo studyStatus = cursorToStudyStatus(cursor);
					if (studyStatus != null) {
						statuses.add(studyStatus);
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return statuses;
	}

	private StudyStatusInfo cursorToStudyStatus(Cursor cursor) {
		StudyStatusInfo studyStatus = new StudyStatusInfo();
		if (cursor != null && cursor.getCount() > 0) {
			try {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);

				studyStatus.setBookId(values
						.getAsString("STUDY_BOOKID"));
				studyStatus.setBookName(values
						.getAsString("STUDY_BOOKNAME"));
				studyStatus.setStudyName(values
						.getAsString("STUDY_PAGENAME"));
				studyStatus.setStudyId(values
						.getAsString("STUDY_PAGEID"));

				// STUDY_SUBMITTED holds 1 for true, as written by saveStudyStatus, and 0 gives
				// false. A null cell throws on unboxing, and the catch below swallows that,
				// leaving the later fields unset.
				if (1 == values.getAsInteger("STUDY_SUBMITTED")) {
					studyStatus.setRead(true);
				} else {
					studyStatus.setRead(false);
				}

				studyStatus.setAttemptedChapters(values
						.getAsInteger("STUDY_ATTEMPTED_PAGE"));
				studyStatus.setTotalChapters(values
						.getAsInteger("STUDY_TOTAL_PAGE"));
				studyStatus.setReadingPercentage(values
						.getAsFloat("STUDY_PERCENTEAGE"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return studyStatus;
	}

	private List<MyLibTestResponse> queryTestResults(final String sql, final String[] args) {
		Cursor cursor = null;
		final ArrayList<MyLibTestResponse> results = new ArrayList<MyLibTestResponse>();

		try {
			cursor = database.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					MyLibTestResponse testResult = cursorToTestResult(cursor);
					if (testResult != null) {
						results.add(testResult);
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}

	/**
	 * TESTRESULT_BOOKID is parsed with Long.parseLong first. Text such as "abc" therefore throws
	 * NumberFormatException before any field is set, and an empty response is returned.
	 */
	private MyLibTestResponse cursorToTestResult(Cursor cursor) {

		MyLibTestResponse response = new MyLibTestResponse();
		if (cursor != null && cursor.getCount() > 0) {

			try {

				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);

				response.setSkuId(Long.parseLong(values
						.getAsString("TESTRESULT_BOOKID")));
				response.setBookName(values
						.getAsString("TESTRESULT_BOOKNAME"));
				response.setTestId(values
						.getAsString("TESTRESULT_TESTID"));
				response.setTestName(values
						.getAsString("TESTRESULT_TESTNAME"));
				response.setTestSubmitTime(values
						.getAsLong("TESTRESULT_SUBMITTIME"));
				response.setAllotedTotalMarks(values
						.getAsInteger("TESTRESULT_ALLOTTEDMARKS"));
				response.setEvaluatedTotalMarks(values
						.getAsFloat("TESTRESULT_OBTAINEDMARK"));

				MyLibPercentile percentile = new MyLibPercentile();
				percentile.setPercentile(values
						.getAsInteger("TESTRESULT_PERCENTILE"));
				percentile.setRank(values
						.getAsInteger("TESTRESULT_RANK"));
				percentile
						.setTestTakers(values
								.getAsInteger("TESTRESULT_TESTTAKERS"));

				response.setOldPercentile(values.getAsInteger("TESTRESULT_OLD_PERCENTILE"));
				response.setPercentile(percentile);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	private TestStatusInfo cursorToTestStatus(Cursor cursor) {
		TestStatusInfo testStatus = new TestStatusInfo();
		if (cursor != null && cursor.getCount() > 0) {
			try {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);

				testStatus.setBookId(values
						.getAsString("TEST_BOOKID"));
				testStatus.setBookName(values
						.getAsString("TEST_BOOKNAME"));
				testStatus.setTestName(values
						.getAsString("TEST_TESTNAME"));
				testStatus.setTestId(values
						.getAsString("TEST_TESTID"));

				// A stored 1 means submitted; any other number gives false, and a null cell throws
				// on unboxing into the catch below.
				if (1 == values.getAsInteger("TEST_SUBMITTED")) {
					testStatus.setSubmitted(true);
				} else {
					testStatus.setSubmitted(false);
				}

				testStatus.setAttemptedQuestion(values
						.getAsInteger("TEST_ATTEMPTED_QUESTIONS"));
				testStatus.setTotalQuestion(values
						.getAsInteger("TEST_TOTAL_QUESTIONS"));
				testStatus.setTestPercentage(values
						.getAsFloat("TEST_PERCENTEAGE"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return testStatus;
	}

	/**
	 * Returns null when the cursor is null or empty. Otherwise one response is created and every
	 * row is mapped onto it in turn, so with several matches the last row's values win. A field
	 * that fails on a later row keeps the earlier row's value. The outer catch drops any error
	 * silently and returns what was built.
	 */
	private MyLibTestResponse queryTestResult(String sql, String[] args) {
		Cursor cursor = null;
		MyLibTestResponse response = null;

		try {
			cursor = database.rawQuery(sql, args);
			if (cursor == null) {
				return response;
			}

			if (!cursor.moveToFirst()) {
				return response;
			}

			response = new MyLibTestResponse();

			do {
				try {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, values);

					response.setSkuId(Long.parseLong(values
							.getAsString("TESTRESULT_BOOKID")));
					response.setBookName(values
							.getAsString("TESTRESULT_BOOKNAME"));
					response.setTestId(values
							.getAsString("TESTRESULT_TESTID"));
					response.setTestName(values
							.getAsString("TESTRESULT_TESTNAME"));
					response.setTestSubmitTime(values
							.getAsLong("TESTRESULT_SUBMITTIME"));
					response.setAllotedTotalMarks(values
							.getAsInteger("TESTRESULT_ALLOTTEDMARKS"));
					response.setEvaluatedTotalMarks(values
							.getAsFloat("TESTRESULT_OBTAINEDMARK"));

					MyLibPercentile percentile = new MyLibPercentile();
					percentile
							.setPercentile(values
									.getAsInteger("TESTRESULT_PERCENTILE"));
					percentile.setRank(values
							.getAsInteger("TESTRESULT_RANK"));
					percentile.setTestTakers(values
							.getAsInteger("TESTRESULT_TESTTAKERS"));

					response.setOldPercentile(values.getAsInteger("TESTRESULT_OLD_PERCENTILE"));
					response.setPercentile(percentile);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext());

		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return response;
	}

	/**
	 * Study counterpart of saveTestStatus: delete, then update, then insert when the update
	 * touched nothing. isRead is stored in STUDY_SUBMITTED and the study id in STUDY_PAGEID.
	 */
	@Override
	public void saveStudyStatus(String userId, String bookId,
			StudyStatusInfo studyStatus) {
		deleteStudyStatus(bookId, studyStatus);
		try {
			this.ensureDatabase();

			// Build the column name : value pairs
			ContentValues values = new ContentValues();

			values.put("user_id", bookId);
			values.put("STUDY_BOOKID", studyStatus.getBookId());
			values.put("STUDY_BOOKNAME", studyStatus.getBookName());
			values.put("STUDY_PAGEID", studyStatus.getStudyId());
			values.put("STUDY_PAGENAME", studyStatus.getStudyName());
			values.put("STUDY_ATTEMPTED_PAGE",
					studyStatus.getAttemptedChapters());
			values.put("STUDY_TOTAL_PAGE",
					studyStatus.getTotalChapters());
			values.put("STUDY_SUBMITTED", studyStatus.isRead());
			values.put("STUDY_PERCENTEAGE",
					studyStatus.getReadingPercentage());

			// Attempt to update
			final String where = "user_id = ? AND STUDY_BOOKID = ? AND STUDY_PAGEID = ?";
			int rowsAffected = database.update(
					"STUDYINFO", values, where,
					toArgs(userId, studyStatus.getBookId(), studyStatus.getStudyId()));

			if (rowsAffected == 0) {
				// Update failed, try and insert a new row
				database.insert("STUDYINFO", null, values);
			}

		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Matches user_id against the bookId argument, as deleteTestStatus does, and only logs a
	 * failure.
	 */
	private void deleteStudyStatus(final String bookId,
			StudyStatusInfo studyStatus) {
		try {
			ensureDatabase();

			// Attempt to delete
			final String where = "user_id = ? AND STUDY_BOOKID = ? AND STUDY_PAGEID = ?";
			
			String[] whereArgs = new String[]{bookId,studyStatus.getBookId(),studyStatus.getStudyId()};
			
			database.delete("STUDYINFO", where, whereArgs);
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}
}
