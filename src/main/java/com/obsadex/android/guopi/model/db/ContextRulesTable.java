/*
 * Defines the contextRules SQLite table, which stores rules per dashboard as a type code, a title
 * and a text column named rules_json, plus static methods to create or rebuild it.
 */
package com.obsadex.android.guopi.model.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class ContextRulesTable extends DatabaseTable {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_DASHBOARD_ID = "dashboard_id";
	public static final String KEY_RULE_TYPE = "rule_type";
	public static final String KEY_RULE_TITLE = "rule_title";
	/**
	 * The constant's name differs from its value: the column is rules_json, matching the CREATE
	 * statement.
	 */
	public static final String KEY_RULE_JSON = "rules_json";
	
	public static final String[] columns = {
		KEY_ROWID,
		KEY_DASHBOARD_ID,
		KEY_RULE_TYPE,
		KEY_RULE_TITLE,
		KEY_RULE_JSON
	};
	
	public static final HashMap columnIndex = new HashMap();
	static {
		columnIndex.put(KEY_ROWID, 0);
		columnIndex.put(KEY_DASHBOARD_ID, 1);
		columnIndex.put(KEY_RULE_TYPE, 2);
		columnIndex.put(KEY_RULE_TITLE, 3);
		columnIndex.put(KEY_RULE_JSON, 4);
	}
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contextRules (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
		    	"dashboard_id INTEGER,"+
		    	"rule_type INTEGER,"+
		    	"rule_title TEXT,"+
		    	"rules_json TEXT);");
	}

	/**
	 * Drops every rule row before recreating the table.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS contextRules");
		createTable(db);
	}
}
