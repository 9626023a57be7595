package com.selmeria.studys;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notes database: "user" holds the notes to come (_id first, as the alarms' request codes
 * read column 0), "user_done" the history.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, mtext TEXT, mtime TEXT, isalarm INTEGER)");
		db.execSQL("CREATE TABLE user_done (_id INTEGER PRIMARY KEY AUTOINCREMENT, mtime TEXT, mtext TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
