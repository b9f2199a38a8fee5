/*
 * Defines the users SQLite table, with a name and a device per row, and seeds one row when the
 * table is created.
 */
package com.obsadex.android.guopi.model.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.obsadex.android.guopi.activities.GuopiActivity;

import java.util.HashMap;

public class UsersTable extends DatabaseTable {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_DEVICE = "device";
	
	public static final String[] columns = {
		KEY_ROWID,
		KEY_NAME,
		KEY_DEVICE
	};
	
	public static final HashMap columnIndex = new HashMap();
	static {
		columnIndex.put(KEY_ROWID, 0);
		columnIndex.put(KEY_NAME, 1);
		columnIndex.put(KEY_DEVICE, 2);
	}
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
    	"name TEXT,"+
    	"device TEXT);");
		
		// Seeds one row, "User" on "Device"; on a new table it gets id 1, the user_id that the
		// seeded dashboards point at.
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, "User");
		values.put(KEY_DEVICE, "Device");
		long r = db.insert("users", null, values);		
		GuopiActivity.logMessage("SQL", "users["+ r +"] Inserted: "+ values.getAsString(KEY_NAME));
	}

	/**
	 * Rebuilding drops every user and reinserts only the seeded row, and the version numbers are
	 * not read.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS users");
		createTable(db);
	}
}
