/*
 * Defines the dashboards SQLite table and seeds it with two dashboards, each given the default app
 * trays. createTable inserts into appTrays, so appTrays must be created before it runs;
 * upgradeTable reruns the same seeding after dropping the table.
 */
package com.obsadex.android.guopi.model.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.obsadex.android.guopi.activities.GuopiActivity;

import java.util.HashMap;

public class DashboardsTable extends DatabaseTable {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_DASHBOARD_NAME = "dashboard_name";
	public static final String KEY_DASHBOARD_POSITION = "dashboard_position";
	public static final String KEY_DASHBOARD_WALLPAPER = "dashboard_wallpaper";
	
	public static final String[] columns = {
		KEY_ROWID,
		KEY_USER_ID,
		KEY_DASHBOARD_NAME,
		KEY_DASHBOARD_POSITION,
		KEY_DASHBOARD_WALLPAPER
	};
	
	/**
	 * Maps column names to their positions in columns; for example, dashboard_position maps to 3.
	 */
	public static final HashMap columnIndex = new HashMap();
	static {
		columnIndex.put(KEY_ROWID, 0);
		columnIndex.put(KEY_USER_ID, 1);
		columnIndex.put(KEY_DASHBOARD_NAME, 2);
		columnIndex.put(KEY_DASHBOARD_POSITION, 3);
		columnIndex.put(KEY_DASHBOARD_WALLPAPER, 4);
	}
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE dashboards (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
    	"user_id INTEGER,"+
    	"dashboard_name TEXT,"+
    	"dashboard_position INTEGER,"+
    	"dashboard_wallpaper TEXT);");
		
		// Seeds Home at position 0 with wallpaper1, owned by user_id 1, the id that the first row
		// of a newly created users table receives.
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ID, 1);
		values.put(KEY_DASHBOARD_NAME, "Home");
		values.put(KEY_DASHBOARD_POSITION, 0);
		values.put(KEY_DASHBOARD_WALLPAPER, "wallpaper1");
		long r = db.insert("dashboards", null, values);		
		GuopiActivity.logMessage("SQL", "dashboards["+ r +"] Inserted: "+ values.getAsString(KEY_DASHBOARD_NAME));
		// The trays are tied to the literal id 1, which is the id that the first insert into a
		// newly created dashboards table receives.
		AppTraysTable.insertDefaultApps(1, db);
		
		values = new ContentValues();
		values.put(KEY_USER_ID, 1);
		values.put(KEY_DASHBOARD_NAME, "Work");
		values.put(KEY_DASHBOARD_POSITION, 1);
		values.put(KEY_DASHBOARD_WALLPAPER, "wallpaper2");
		// Work, at position 1, gets id 2 on a new table, which matches the literal passed to
		// insertDefaultApps below.
		r = db.insert("dashboards", null, values);		
		GuopiActivity.logMessage("SQL", "dashboards["+ r +"] Inserted: "+ values.getAsString(KEY_DASHBOARD_NAME));
		AppTraysTable.insertDefaultApps(2, db);
	}

	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS dashboards");
		createTable(db);
	}
}
