/*
 * Background thread that opens the cache database with the shared ResourceUtils context, removes
 * each path returned by getOldPaths(30L, 0L) one at a time, and then closes the database. Any
 * exception is printed and the thread ends. ResourceUtils.setContext must have run before the
 * thread starts.
 */
package com.obsadex.android.guopi.activities;

import android.util.Log;

import com.obsadex.android.common.Tracer;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.cache.CacheDatabase;

import java.util.ArrayList;

class CacheCleanupThread extends Thread {
	
	final GuopiActivity activity;
	
	CacheCleanupThread(final GuopiActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			CacheDatabase cp = new CacheDatabase();
			cp.open(ResourceUtils.getContext());
			ArrayList keys = cp.getOldPaths(30L, 0L);
			if (keys != null && !keys.isEmpty()) {
				Tracer.noteAsync(Tracer.enterAsync("removeStaleCacheEntries"), "removing stale cache entries");
				for (int i = 0; i < keys.size(); i++) {
					String key = (String) keys.get(i);
					Tracer.noteAsync(Tracer.enterAsync("removeStaleCacheEntries"), i + " " + key);
					cp.remove(key);
					// Sleeping 1000 ms after each removal means ten stale keys take at least ten
					// seconds to clear.
					Thread.sleep(1000);
				}
			}
			cp.close();
			Log.d("CACHE", keys.size() + " items removed");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Tracer.leaveAsync(Tracer.enterAsync("removeStaleCacheEntries"));
	}
};
