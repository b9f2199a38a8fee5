/*
 * Defines the appFolders SQLite table: its column names, their positions, and static methods that
 * create it or rebuild it empty.
 */
package com.obsadex.android.guopi.model.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class AppFoldersTable extends DatabaseTable {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_FOLDER_NAME = "folder_name";
	public static final String KEY_APP_COMPONENTS = "app_components";
	
	public static final String[] columns = {
		KEY_ROWID,
		KEY_FOLDER_NAME,
		KEY_APP_COMPONENTS
	};
	
	/**
	 * Maps each column name to its position in columns, so both must list the names in the same
	 * order for index lookups to agree.
	 */
	public static final HashMap columnIndex = new HashMap();
	static {
		columnIndex.put(KEY_ROWID, 0);
		columnIndex.put(KEY_FOLDER_NAME, 1);
		columnIndex.put(KEY_APP_COMPONENTS, 2);
	}
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE appFolders (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
    	"folder_name INTEGER,"+
    	"app_components TEXT);");
	}

	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Every folder row is lost, and oldVersion and newVersion are not read.
		db.execSQL("DROP TABLE IF EXISTS appFolders");
		createTable(db);
	}
}
