/*
 * Base class for the table classes; it holds one static SQLiteOpenHelper shared by all subclasses.
 */
package com.obsadex.android.guopi.model.db;

import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseTable {	
	private static SQLiteOpenHelper helper;
	public static void setHelper(SQLiteOpenHelper helper) { DatabaseTable.helper = helper; }
}
