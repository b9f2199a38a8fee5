/*
 * Defines the widgets SQLite table, which places widgets on a dashboard by dashboard_id with
 * integer x, y, width, height and orientation, plus an app_widget_id and text source, data and
 * tag. createTable only makes the schema and seeds nothing, and upgradeTable drops the table
 * first.
 */
package com.obsadex.android.guopi.model.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class WidgetsTable extends DatabaseTable {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_DASHBOARD_ID = "dashboard_id";
	public static final String KEY_APP_WIDGET_ID = "app_widget_id";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_X = "x";
	public static final String KEY_Y = "y";
	public static final String KEY_WIDTH = "width";
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_ORIENTATION = "orientation";
	public static final String KEY_DATA = "data";
	public static final String KEY_TAG = "tag";	
	
	public static final String[] columns = {
		KEY_ROWID,
		KEY_DASHBOARD_ID,
		KEY_APP_WIDGET_ID,
		KEY_SOURCE,
		KEY_X,
		KEY_Y,
		KEY_WIDTH,
		KEY_HEIGHT,
		KEY_ORIENTATION,
		KEY_DATA,
		KEY_TAG
	};
	
	/**
	 * Maps each of the eleven column names to its position in columns, from _id at 0 to tag at 10.
	 * A new column must be added to columns, to this map and to the CREATE statement at the same
	 * position.
	 */
	public static final HashMap columnIndex = new HashMap();
	static {
		columnIndex.put(KEY_ROWID, 0);
		columnIndex.put(KEY_DASHBOARD_ID, 1);
		columnIndex.put(KEY_APP_WIDGET_ID, 2);
		columnIndex.put(KEY_SOURCE, 3);
		columnIndex.put(KEY_X, 4);
		columnIndex.put(KEY_Y, 5);
		columnIndex.put(KEY_WIDTH, 6);
		columnIndex.put(KEY_HEIGHT, 7);
		columnIndex.put(KEY_ORIENTATION, 8);
		columnIndex.put(KEY_DATA, 9);
		columnIndex.put(KEY_TAG, 10);
	}
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
    	"dashboard_id INTEGER,"+
    	"app_widget_id INTEGER,"+
    	"source TEXT,"+
    	"x INTEGER,"+
    	"y INTEGER,"+
    	"width INTEGER,"+
    	"height INTEGER,"+
    	"orientation INTEGER,"+
    	"data TEXT,"+
    	"tag TEXT);");
	}

	/**
	 * Every widget row is lost, and oldVersion and newVersion are not read.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS widgets");
		createTable(db);
	}
}
