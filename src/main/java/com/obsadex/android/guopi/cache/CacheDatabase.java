/*
 * Keeps a SQLite table that records when each cached file path was stored and under which base
 * URL, and returns the paths older than a cutoff so they can be removed. open must be called
 * first: it builds the helper and a writable database. If that fails, database stays null and
 * every query method does nothing. Times are epoch milliseconds from System.currentTimeMillis.
 * close releases both objects, so any later use needs a fresh open.
 */
package com.obsadex.android.guopi.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obsadex.android.common.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CacheDatabase {
	private SQLiteDatabase database = null;
	private CacheOpenHelper helper = null;
	private Context context = null;

	/**
	 * One day is 86,400,000 ms, which fits an int. The product is cast to long before it is
	 * multiplied by days, so 7 gives 604,800,000.
	 */
	public long daysToMillis(long days) {
		return (long) (1000 * 60 * 60 * 24) * days;
	}

	public ArrayList getOldPaths(long days, long millis) {
		ArrayList paths = new ArrayList();

		if (database != null) {
			long olderThan = 0;

			// If days and millis are both zero or below, olderThan stays 0 and no query runs, so
			// the returned list is empty.
			if (days > 0) {
				long dayMillis = daysToMillis(days);
				olderThan = System.currentTimeMillis() - dayMillis;
			}

			// an explicit age in milliseconds wins over the day count
			if (millis > 0) {
				olderThan = System.currentTimeMillis() - millis;
			}

			Log.d("CACHE", "** DELETE OLDER THAN ** " + formatHttpDate(olderThan));

			if (olderThan > 0) {
				String query = "SELECT time,baseurl,path FROM cache WHERE time < "
						+ Long.toString(olderThan);

				Cursor cursor = database.rawQuery(query, null);
				while (cursor.moveToNext()) {
					// Column 2 is path; time and baseurl are selected but not read.
					paths.add(cursor.getString(2));
				}
			}

			Log.d("CACHE", paths.size() + " items to remove");
		}

		return paths;
	}

	public void clear() {
		if (database != null) {
			database.execSQL("delete from cache;");
		}
	}

	public void open(Context context) {
		this.context = context;
		helper = new CacheOpenHelper(context);

		try {
			database = helper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void remove(String path) {
		FileUtils.deleteFile(path);

		// The row is dropped only when the file can no longer be opened, so a failed delete keeps
		// the path listed for a later pass.
		if (FileUtils.canOpen(path) == false) {
			if (database != null) {
				String sql = "DELETE FROM cache WHERE path = ?;";
				try {
					database.execSQL(sql, new Object[] { String.valueOf(path) });
				} catch (Exception ex) {
				}
			}
		}
	}

	public void insert(String baseUrl, String path) {
		if (database != null) {
			long timemills = System.currentTimeMillis();

			String sql = "INSERT INTO cache (time, baseurl, path) VALUES ( ?, ?, ? );";
			try {
				database.execSQL(sql, new Object[] { timemills,
						String.valueOf(baseUrl), String.valueOf(path) });
			} catch (Exception ex) {
			}
		}
	}

	public String formatHttpDate(long millis) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss 'GMT'");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);

		return formatter.format(cal.getTime());
	}

	public void close() {
		if (helper != null) {
			helper.close();
			helper = null;
		}

		if (database != null) {
			database.close();
			database = null;
		}
	}
}
