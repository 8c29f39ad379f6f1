/*
 * Keeps notifications in one SQLite table behind a single lazily created instance, storing each
 * model as a JSON blob next to flag columns for active state, tray removal, grouping and seen
 * status. Each data method first calls ensureDatabase to open or reopen a writable handle, then
 * runs its statement. Reads go through queryList and parseCursor, which pick the model class from
 * the section column and copy the flag columns back onto the parsed BaseInfo. Creating the store
 * purges week-old rows. Each insert caps the table at the 200 newest rows, then posts the unseen
 * count to the local bus on the main thread.
 */
package com.ralnofen.notification.model.internal.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.NotificationUpdate;
import com.ralnofen.notification.model.dao.NotificationDao;
import com.ralnofen.notification.model.entity.BaseInfo;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.notification.model.entity.BooksNavModel;
import com.ralnofen.notification.model.entity.NavigationModel;
import com.ralnofen.notification.model.entity.NewsNavModel;
import com.ralnofen.notification.model.entity.NotificationSectionType;
import com.ralnofen.notification.model.entity.TVNavModel;
import com.ralnofen.notification.model.entity.TestPrepNavModel;

import java.util.ArrayList;

/***
 * This is class responsible for adding,reading,updating,deleting notifications
 * to/from database
 * 
 *
 */
public class NotificationStore implements NotificationDao {
	/**
	 * Created on the first getInstance call and never reset, so every caller shares one helper and
	 * one database handle.
	 */
	private static NotificationStore instance;
	private final NotificationDatabaseHelper dbHelper;
	/**
	 * Opened lazily by ensureDatabase and replaced whenever it is found closed.
	 */
	private SQLiteDatabase database;
	/**
	 * Used only for writing in toContentValues; parseCursor builds its own serializeNulls instance
	 * for reading.
	 */
	private final static Gson gson = new Gson();	
	

	/**
	 * Synchronized so that concurrent first calls build only one store and run the constructor's
	 * purge once.
	 */
	public static synchronized NotificationStore getInstance() {
		if (instance == null) {
			instance = new NotificationStore();
		}
		return instance;
	}

	private NotificationStore() {
		dbHelper = NotificationDatabaseHelper.getInstance(CommonUtils
				.getApplication());
		// The first getInstance call runs this delete on the calling thread, so opening the store
		// already drops rows older than a week.
		deleteExpired();
	}

	@Override
	public void insert(BaseModel model) {
		ensureDatabase();
		ContentValues values = toContentValues(model);
		// If the table holds not_id unique, re-inserting an id replaces the old row and resets its
		// flags to the defaults set in toContentValues.
		database.insertWithOnConflict(NotificationDatabaseHelper.TABLE_NOTIFICATIONS, null,
				values, SQLiteDatabase.CONFLICT_REPLACE);
		// Runs after the insert so the count includes the new row.
		trimExcess();
		// Posting through the main looper delivers the event on the main thread from any caller.
		// The unseen count is read when the runnable runs, not at insert time.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				BusProvider.getLocalBus().post(new NotificationUpdate(getUnseenCount()));
			}
		};
		mainHandler.post(myRunnable);
	}

	/**
	 * Deletes the extra notifications from database, only recent 200
	 * notification remain
	 */
	private void trimExcess() {
		// Example: with 201 rows, OFFSET 200 skips the 200 newest by time stamp and LIMIT -1 means
		// no limit in SQLite, so only the single oldest row is deleted.
		if (getCount() > 200) {
			String query = "DELETE FROM " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS + " WHERE "
					+ "not_id" + " IN (SELECT "
					+ "not_id" + " FROM "
					+ NotificationDatabaseHelper.TABLE_NOTIFICATIONS
					+ " ORDER BY "
					+ "not_time_stamp"
					+ " DESC LIMIT -1 OFFSET 200"
					+ ")";
			database.execSQL(query);
		}
	}

	/**
	 * Deletes the notifications older than one week
	 */
	public void deleteExpired() {
		ensureDatabase();
		// 7 × 24 × 60 × 60 × 1000 = 604800000 milliseconds.
		long oneWeekInMillis = 604800000L;
		// The cutoff is in epoch milliseconds, the same unit toContentValues stores in
		// not_time_stamp.
		long expired = System.currentTimeMillis() - oneWeekInMillis;
		String query = "DELETE FROM " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS + " WHERE "
				+ "not_time_stamp" + " < " + expired;
		database.execSQL(query);
	}

	public ArrayList<BaseModel> getAll() {
		ensureDatabase();
		String query = "select * from " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS
				+ " ORDER BY " + "not_time_stamp"
				+ " DESC";
		return queryList(query);
	}

	public int getCount() {
		ensureDatabase();
		// The ORDER BY clause has no effect on a single count row.
		String query = "SELECT COUNT(*) FROM " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS + " ORDER BY not_time_stamp";
		return queryCount(query);
	}

	@Override
	public ArrayList<BaseModel> getActiveNotifications(int limit) {
		ensureDatabase();
		// Active means not_state 1 and still in the tray, newest first. The limit is joined into
		// the SQL, and a negative value is treated by SQLite as no limit.
		String query = "select * from " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS + " WHERE "
				+ "not_state" + " = '1' AND "
				+ "not_removed_from_tray" + " = '0' ORDER BY "
				+ "not_time_stamp" + " DESC LIMIT " + limit;
		return queryList(query);
	}

	@Override
	public ArrayList<BaseModel> getActiveGroupedNotifications() {
		ensureDatabase();
		// Unlike getActiveNotifications, grouped rows come back oldest first.
		String query = "select * from " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS
				+ " WHERE " + "not_state"
				+ " = '1' AND " + "not_removed_from_tray"
				+ " ='0' AND " + "not_grouped"
				+ "='1' ORDER BY " + "not_time_stamp";
		return queryList(query);
	}

	@Override
	public ArrayList<BaseModel> getActiveUngroupedNotifications() {
		ensureDatabase();
		String query = "select * from " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS
				+ " WHERE " + "not_state"
				+ " = '1' AND " + "not_removed_from_tray"
				+ " ='0' AND " + "not_grouped"
				+ "='0' ORDER BY " + "not_time_stamp";
		return queryList(query);
	}

	public void markAsRead(String notId) {
		ensureDatabase();
		ContentValues values = new ContentValues();
		// Setting state 0 drops the row out of every active query and out of getActiveCount.
		values.put("not_state", 0);
		values.put("not_seen", true);
		String[] whereArgs = new String[] { String.valueOf(notId) };
		database.update(NotificationDatabaseHelper.TABLE_NOTIFICATIONS, values,
				"not_id" + "=?", whereArgs);
	}



	/**
	 * Sets every row seen, so getUnseenCount returns 0 afterwards; no bus update is posted here.
	 */
	public void markAllSeen() {
		ensureDatabase();
		ContentValues values = new ContentValues();
		values.put("not_seen", true);
		database.update(NotificationDatabaseHelper.TABLE_NOTIFICATIONS, values, null, null);
	}

	public void markRemovedFromTray(int id) {
		ensureDatabase();
		ContentValues values = new ContentValues();
		values.put("not_removed_from_tray", true);
		String[] whereArgs = new String[] { String.valueOf(id) };
		database.update(NotificationDatabaseHelper.TABLE_NOTIFICATIONS, values,
				"not_id" + "=?", whereArgs);
	}

	public void markGroupedRemovedFromTray() {
		ensureDatabase();
		// Matches grouped rows whatever their state, unlike markAllRemovedFromTray, which matches
		// only active rows.
		String query = "UPDATE " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS
				+ " SET " + "not_removed_from_tray"
				+ "='1" + "' WHERE " + "not_grouped"
				+ "='1'";
		database.execSQL(query);
	}

	@Override
	public void markAllRemovedFromTray() {
		ensureDatabase();
		String query = "UPDATE " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS
				+ " SET " + "not_removed_from_tray"
				+ "='1" + "' WHERE " + "not_state" 
				+ " = '1'";
		database.execSQL(query);
	}

	@Override
	public int getActiveCount() {
		ensureDatabase();
		String sql = " SELECT COUNT(*) FROM " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS
				+ " WHERE " + "not_state"
				+ "='1'";
		return queryCount(sql);
	}

	@Override
	public int getUnseenCount() {
		ensureDatabase();
		String sql = " SELECT COUNT(*) FROM " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS
				+ " WHERE " + "not_seen"
				+ "='0'";
		return queryCount(sql);
	}

	public void setGrouped(int notificationId, boolean isGrouped) {
		ensureDatabase();
		ContentValues values = new ContentValues();
		values.put("not_grouped", isGrouped);
		String[] whereArgs = new String[] { String.valueOf(notificationId) };
		database.update(NotificationDatabaseHelper.TABLE_NOTIFICATIONS, values,
				"not_id" + "=?", whereArgs);
	}

	@Override
	public void deleteById(int notificationId) {
		ensureDatabase();
		String[] whereArgs = new String[] { String.valueOf(notificationId) };
		database.delete(NotificationDatabaseHelper.TABLE_NOTIFICATIONS,
				"not_id" + "=?", whereArgs);
	}

	public void deleteAll() {
		ensureDatabase();
		database.delete(NotificationDatabaseHelper.TABLE_NOTIFICATIONS, null, null);
	}

	public BaseModel getById(int notId) {
		ensureDatabase();
		// Returns null when no row has this id.
		String query = "SELECT * FROM " + NotificationDatabaseHelper.TABLE_NOTIFICATIONS
				+ " WHERE " + "not_id"
				+ " = '" + notId + "'";
		ArrayList<BaseModel> notifications = queryList(query);
		BaseModel model = null;
		if(notifications != null && notifications.size() > 0) {
			model = notifications.get(0);
		}
		return model;
	}

	/***
	 * Check if database is closed or is null and re open again
	 */
	private void ensureDatabase() {
		// Covers both the first call and a handle closed elsewhere through the shared helper.
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
	}

	/***
	 * Returns Integer value for given Query
	 * @param query : Given Query
	 * @return int value
	 */
	private int queryCount(String query) {
		// Stays 0 when the cursor has no row or reading it throws.
		int count = 0;
		Cursor cursor = database.rawQuery(query, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	private ArrayList<BaseModel> queryList(String query) {
		ArrayList<BaseModel> notifications = new ArrayList<BaseModel>();
		Cursor cursor = null;
		try {
			// The query runs inside the try, so a failure is logged and an empty list is returned.
			cursor = database.rawQuery(query, null);
			if (cursor == null) {
				return notifications;
			}
			// parseCursor needs the cursor already on its first row, which this check provides; an
			// empty result keeps the empty list.
			if (cursor.moveToFirst()) {
				notifications =	parseCursor(cursor);
			}
	    } catch(Exception e) {
		Logger.logException(e);
	    } finally {
		if(cursor != null) {
		  cursor.close();
	        }
	    }
		return notifications;
	}

	private ArrayList<BaseModel> parseCursor(Cursor cursor) {
		ArrayList<BaseModel> list = new ArrayList<>();
		// A do-while loop, so the current row is read before the cursor advances.
		do {
			String notificationSectionText = cursor.getString(cursor
					.getColumnIndex("not_section"));
			// The section column, not the JSON, decides which model class the blob is read into.
			NotificationSectionType notificationSection = NotificationSectionType
					.fromName(notificationSectionText);
			BaseModel baseModel = null;
			BaseInfo baseInfo = null;
			byte[] dataBytes = cursor.getBlob(cursor
					.getColumnIndex("not_data"));
			String dataString = new String(dataBytes);
			Gson gson = new GsonBuilder().serializeNulls().create();
			switch (notificationSection) {
			case NEWS:
				baseModel = gson.fromJson(dataString, NewsNavModel.class);
				baseInfo = baseModel.getBaseInfo();
				break;

			case TV:
				baseModel = gson.fromJson(dataString, TVNavModel.class);
				baseInfo = baseModel.getBaseInfo();
				break;

			case TESTPREP:
				baseModel = gson.fromJson(dataString, TestPrepNavModel.class);
				baseInfo = baseModel.getBaseInfo();
				break;

			case BOOKS:
				baseModel = gson.fromJson(dataString, BooksNavModel.class);
				baseInfo = baseModel.getBaseInfo();
				break;
			case APP:
				baseModel = gson.fromJson(dataString, NavigationModel.class);
				baseInfo = baseModel.getBaseInfo();
				break;
			// For any other section both stay null, so the flag columns are skipped and a null
			// entry is still added to the list.
			default:
				break;
			}
			// The column values win over whatever the JSON holds, because later updates change
			// only the columns and leave the blob as it was at insert.
			if (baseInfo != null) {
				int notState = cursor.getInt(cursor
						.getColumnIndex("not_state"));
				int notRemovedFromTrayState = cursor.getInt(cursor
						.getColumnIndex("not_removed_from_tray"));
				int notGrouped = cursor.getInt(cursor
						.getColumnIndex("not_grouped"));
		        baseInfo.setState(notState);
		        // Booleans are stored as 1 or 0, so 1 maps to true.
		        baseInfo.setRemovedFromTray(notRemovedFromTrayState == 1);
				baseInfo.setGrouped(notGrouped == 1);
			}
			list.add(baseModel);
		} while (cursor.moveToNext());
		return list;
	}

	private ContentValues toContentValues(BaseModel model) {
		ContentValues values = new ContentValues();
		BaseInfo baseInfo = null;
		if (model instanceof NewsNavModel) {
			baseInfo = model.getBaseInfo();
		} else if (model instanceof BooksNavModel) {
			baseInfo = model.getBaseInfo();
		} else if (model instanceof TestPrepNavModel) {
			baseInfo = model.getBaseInfo();
		} else if (model instanceof TVNavModel) {
			baseInfo = model.getBaseInfo();
		} else {
			baseInfo = model.getBaseInfo();
		}
		// The whole model is stored as JSON bytes in the platform charset, which parseCursor
		// decodes with new String using the same charset.
		values.put("not_data", gson.toJson(model).getBytes());
		values.put("not_expiry_time", baseInfo.getExpiryTime());
		values.put("not_id", baseInfo.getUniqueId());
		values.put("not_priority", baseInfo.getPriority());
		values.put("not_section", baseInfo.getSectionType().toString());
		// New rows start active, in the tray, ungrouped and unseen.
		values.put("not_state", 1);
		// A time stamp of 0 or less falls back to the current time. For example, 0 becomes now, so
		// trimming and expiry still order the row.
		if (baseInfo.getTimeStamp() > 0) {
			values.put("not_time_stamp", baseInfo.getTimeStamp());
		} else {
			values.put("not_time_stamp", System.currentTimeMillis());
		}
		values.put("not_removed_from_tray", false);
		values.put("not_grouped", false);
		values.put("not_seen", false);
		return values;
	}

}
