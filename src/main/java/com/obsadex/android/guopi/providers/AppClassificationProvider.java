/*
 * Serves the appclassification table of appclassify.db through content URIs, including search
 * suggestions that match package names. The helper copies appclassify.db from the app assets when
 * it is missing. The static UriMatcher turns each URI into a code that delete, update, query and
 * getType switch on. The single-row code selects by the package name in the second path segment,
 * and the suggestion code filters package names with LIKE. onCreate must build the helper before
 * any other call; delete and update notify observers of the given URI, while insert notifies the
 * new row's URI.
 */
package com.obsadex.android.guopi.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class AppClassificationProvider extends ContentProvider{

	/**
	 * Appending a package name to this URI gives a path that matches code 2.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.obsadex.android.guopi.appclassification/appclassification");
	private static final UriMatcher URI_MATCHER;
	
	/**
	 * Used only for suggestion queries: both suggestion column names read packagename, and a null
	 * projection makes the query builder return both aliased columns.
	 */
	private static final HashMap PROJECTION_MAP;
	
	static {
		PROJECTION_MAP = new HashMap<String,String>();
		PROJECTION_MAP.put("suggest_text_1","packagename AS suggest_text_1");
        PROJECTION_MAP.put("_id","packagename AS _id");
		
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		
		// Code 1 matches the plural path, code 2 the singular path followed by a package name, code 3
		// the search suggestion path followed by the filter; other paths do not match.
		URI_MATCHER.addURI("com.obsadex.android.guopi.appclassification", "appclassifications", 1);
		URI_MATCHER.addURI("com.obsadex.android.guopi.appclassification", "appclassification/*", 2);
		URI_MATCHER.addURI("com.obsadex.android.guopi.appclassification", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 3);
	}
	
	AppClassifyDatabaseHelper databaseHelper;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = 0;
		
		String packagename;
		switch(URI_MATCHER.match(uri))
		{
		case 1:
			count = db.delete("appclassification", selection, selectionArgs);
			break;
		case 2:
			// Takes the second path segment, which the pattern requires, as the package name.
			packagename = uri.getPathSegments().get(1);
			// Example: .../appclassification/a.b with selection "x=?" deletes where
			// packagename='a.b' AND (x=?); sqlEscapeString quotes the name and doubles any single
			// quote in it.
			count = db.delete("appclassification", "packagename=" + DatabaseUtils.sqlEscapeString(packagename) +
			        (!TextUtils.isEmpty(selection) ? " AND (" + 
			        selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String ret = "";
		
		switch(URI_MATCHER.match(uri))
		{
		case 1:
			ret = "vnd.android.cursor.dir/vnd.guopi.appclassification.packages";
			break;
		case 2:
			ret = "vnd.android.cursor.item/vnd.guopi.appclassification.package";
			break;
		// Code 3 reports the SearchManager suggestion MIME type, and any unmatched URI throws
		// instead of returning the empty string.
		case 3:
			ret = SearchManager.SUGGEST_MIME_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri url = null;
		
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long rowid = db.insert("appclassification", null, values);
		
		if(rowid > 0)
		{
			// The returned URI ends in the numeric row id, not a package name, so the single-row
			// case finds no row for it.
			url =ContentUris.withAppendedId(CONTENT_URI, rowid);
			getContext().getContentResolver().notifyChange(url, null);
		}
		else
		{
			throw new SQLException("Failed to insert row into " + uri);
		}
		
		return url;
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		// The one-argument constructor copies appclassify.db from the assets when it is missing.
		databaseHelper = new AppClassifyDatabaseHelper(context);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		
		SQLiteQueryBuilder sqliteQueryBuilder = new SQLiteQueryBuilder();
		sqliteQueryBuilder.setTables("appclassification");
		
		String packagename="";
		switch(URI_MATCHER.match(uri))
		{
		case 1:
			break;
		case 2:
			packagename = uri.getPathSegments().get(1);
			sqliteQueryBuilder.appendWhere("packagename" + "=" + DatabaseUtils.sqlEscapeString(packagename));
			break;
		case 3:
			String filter = uri.getPathSegments().get(1);
			// Example: a suggestion URI ending in mail builds packagename LIKE '%mail%', which
			// matches the text anywhere in the name; a % or _ in the filter still acts as a
			// wildcard.
			sqliteQueryBuilder.appendWhere("packagename" + " LIKE " + DatabaseUtils.sqlEscapeString("%" + filter + "%"));
			sqliteQueryBuilder.setProjectionMap(PROJECTION_MAP);
			break;
		// Unmatched URIs are not rejected here: like code 1 they read the whole table, narrowed
		// only by the caller's selection.
		default:
			break;
		}
		
		String orderBy;
		// Without a caller sort order, rows come back sorted by package name.
		if(TextUtils.isEmpty(sortOrder))
		{
			orderBy = "packagename";
		}
		else
		{
			orderBy = sortOrder;
		}
		
		Cursor c = sqliteQueryBuilder.query(db, projection, selection, selectionArgs,null, null, orderBy);
		// The cursor is notified when a later notifyChange names this same URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = 0;
		
		switch(URI_MATCHER.match(uri))
		{
		case 1:
			count = db.update("appclassification", values, selection, selectionArgs);
			break;
		case 2:
			String packagename = uri.getPathSegments().get(1);
			// Same combination as in delete: the escaped package name is ANDed with the caller's
			// selection in parentheses, so an OR in that selection cannot reach past the named
			// package.
			count = db.update("appclassification", values, "packagename=" + DatabaseUtils.sqlEscapeString(packagename) +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// Observers are notified even when count is zero.
		getContext().getContentResolver().notifyChange(uri,null);
		return count;
	}
}
