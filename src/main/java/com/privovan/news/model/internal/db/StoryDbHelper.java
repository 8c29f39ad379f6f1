package com.privovan.news.model.internal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoryDbHelper extends SQLiteOpenHelper {

	public StoryDbHelper(Context context) {
		// Opens the database file "ralnofen.news.offline" at schema version 1; raising the version
		// makes SQLiteOpenHelper call onUpgrade.
		super(context, "ralnofen.news.offline", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private String createTableSql() {
		return "CREATE TABLE stories(_id INTEGER PRIMARY KEY AUTOINCREMENT, story_id TEXT, story_data TEXT );";
	}
}
