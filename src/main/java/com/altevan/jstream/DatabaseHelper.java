/*
 * Creates the app's SQLite file at schema version 1, holding the stations and favs tables.
 */
package com.altevan.jstream;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "jstream.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so a change here reaches
		// existing installs only through a new version number and onUpgrade.
		db.execSQL("CREATE TABLE stations (_id INTEGER PRIMARY KEY, name TEXT, kbps INTEGER, url TEXT)");
		// _id is the favorite's slot, 1 to 6
		db.execSQL("CREATE TABLE favs (_id INTEGER PRIMARY KEY, station INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
