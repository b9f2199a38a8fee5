/*
 * Defines the appTrays SQLite table, which ties app components to a dashboard by dashboard_id and
 * a position, and seeds default trays. insertDefaultApps writes rows straight into the table, so
 * the table must already exist when it runs; DashboardsTable calls it once for each dashboard it
 * seeds.
 */
package com.obsadex.android.guopi.model.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.obsadex.android.guopi.activities.GuopiActivity;

import java.util.HashMap;

public class AppTraysTable extends DatabaseTable {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_DASHBOARD_ID = "dashboard_id";
	public static final String KEY_APP_POSITION = "app_position";
	public static final String KEY_APP_FOLDER_ID = "app_folder_id";
	public static final String KEY_APP_ACTIVITY_NAME = "app_activity_name";
	public static final String KEY_APP_COMPONENTS = "app_components";
	public static final String KEY_APP_LIMIT = "app_limit";
	
	public static final String[] columns = {
		KEY_ROWID,
		KEY_DASHBOARD_ID,
		KEY_APP_POSITION,
		KEY_APP_FOLDER_ID,
		KEY_APP_ACTIVITY_NAME,
		KEY_APP_COMPONENTS,
		KEY_APP_LIMIT
	};
	
	/**
	 * Maps column name to position in columns; for example, app_components maps to 5, its place in
	 * both that array and the CREATE statement.
	 */
	public static final HashMap columnIndex = new HashMap();
	static {
		columnIndex.put(KEY_ROWID, 0);
		columnIndex.put(KEY_DASHBOARD_ID, 1);
		columnIndex.put(KEY_APP_POSITION, 2);
		columnIndex.put(KEY_APP_FOLDER_ID, 3);
		columnIndex.put(KEY_APP_ACTIVITY_NAME, 4);
		columnIndex.put(KEY_APP_COMPONENTS, 5);
		columnIndex.put(KEY_APP_LIMIT, 6);
	}
	
	/**
	 * Inserts three tray rows for dashboard rowId, each with app_limit 1 and with app_folder_id
	 * and app_activity_name left NULL. app_components holds comma-separated package/activity
	 * names, two of them in the first row, and the second and third rows both get position 1. Each
	 * insert's row id, or -1 if it failed, goes into the log line.
	 */
	public static void insertDefaultApps(long rowId, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(KEY_DASHBOARD_ID, rowId);
		values.put(KEY_APP_POSITION, 0);
		values.put(KEY_APP_COMPONENTS, "com.android.chrome/com.google.android.apps.chrome.Main,com.android.browser/com.android.browser.BrowserActivity");
		values.put(KEY_APP_LIMIT, 1);
		long r1 = db.insert("appTrays", null, values);
		
		values = new ContentValues();
		values.put(KEY_DASHBOARD_ID, rowId);
		values.put(KEY_APP_POSITION, 1);
		values.put(KEY_APP_COMPONENTS, "com.android.settings/com.android.settings.Settings");
		values.put(KEY_APP_LIMIT, 1);
		long r2 = db.insert("appTrays", null, values);
		
		values = new ContentValues();
		values.put(KEY_DASHBOARD_ID, rowId);
		values.put(KEY_APP_POSITION, 1);
		values.put(KEY_APP_COMPONENTS, "com.android.vending/com.android.vending.AssetBrowserActivity");
		values.put(KEY_APP_LIMIT, 1);
		long r3 = db.insert("appTrays", null, values);
		
		GuopiActivity.logMessage("SQL", "appTrays["+ r1 +", "+ r2 +", "+ r3 +"] Inserted Default Apps For Dashboard: "+ rowId);
	}
	
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE appTrays (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
		    	"dashboard_id INTEGER,"+
		    	"app_position INTEGER,"+
		    	"app_folder_id INTEGER,"+
		    	"app_activity_name TEXT,"+
		    	"app_components TEXT,"+
		    	"app_limit INTEGER);");
	}

	/**
	 * Drops and recreates the table, losing every tray row, and the version arguments are not
	 * read.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS appTrays");
		createTable(db);
	}
}
