/*
 * Creates cache.db at schema version 1, with the cache table and an index on each column. Because
 * path is the primary key with ON CONFLICT REPLACE, inserting a path that already exists replaces
 * its row and refreshes its time.
 */
package com.obsadex.android.guopi.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CacheOpenHelper extends SQLiteOpenHelper {
	public CacheOpenHelper(Context context) {
		super(context, "cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String create = "CREATE TABLE cache ( time INTEGER, baseurl TEXT NOT NULL, path TEXT NOT NULL PRIMARY KEY ON CONFLICT REPLACE );";
		db.execSQL(create);

		db.execSQL("CREATE INDEX time_index ON cache(time)");
		db.execSQL("CREATE INDEX baseurl_index ON cache(baseurl)");
		db.execSQL("CREATE INDEX path_index ON cache(path)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
