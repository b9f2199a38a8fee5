package com.obsadex.android.guopi.cache;

import android.content.Context;
import android.util.Log;

/**
 * Empties the cache.db table. The launcher runs it on a version change, right after deleting the
 * files under files/cache, so no row is left for a file that is gone.
 */
public class CacheCleaner {
	private CacheDatabase database = null;

	public void init(Context context) {
		database = new CacheDatabase();
		database.open(context);
	}

	public void run() {
		// Before init, or after release, this does nothing.
		if (database != null) {
			Log.d("CACHE", "clearing cache.db");
			database.clear();
		}
	}

	public void release() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
