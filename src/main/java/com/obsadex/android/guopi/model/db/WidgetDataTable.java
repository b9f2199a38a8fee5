/*
 * Defines the widgetData SQLite table, with three text columns per row for widget source, data
 * source and data, plus static methods to create it or rebuild it empty.
 */
package com.obsadex.android.guopi.model.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class WidgetDataTable extends DatabaseTable {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_WIDGET_SOURCE = "widget_src";
	public static final String KEY_WIDGET_DATA_SOURCE = "widget_data_src";
	public static final String KEY_WIDGET_DATA = "widget_data";	
	
	public static final String[] columns = {
		KEY_ROWID,
		KEY_WIDGET_SOURCE,
		KEY_WIDGET_DATA_SOURCE,
		KEY_WIDGET_DATA
	};
	
	/**
	 * Maps column names to their positions in columns; for example, widget_data maps to 3. The
	 * KEY_ constants hold the short names widget_src and widget_data_src used in the SQL.
	 */
	public static final HashMap columnIndex = new HashMap();
	static {
		columnIndex.put(KEY_ROWID, 0);
		columnIndex.put(KEY_WIDGET_SOURCE, 1);
		columnIndex.put(KEY_WIDGET_DATA_SOURCE, 2);
		columnIndex.put(KEY_WIDGET_DATA, 3);
	}
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE widgetData (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
	    	"widget_src TEXT,"+
	    	"widget_data_src TEXT,"+
	    	"widget_data TEXT);");
	}

	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS widgetData");
		createTable(db);
	}
}
