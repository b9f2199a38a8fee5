/*
 * Exposes the guopi.db tables for users, dashboards, widgets, widget data, app trays, folders and
 * context rules through content URIs. A static UriMatcher maps each path to a numeric code. query,
 * insert, update and delete each switch on that code, and most cases select rows by the last path
 * segment. All four run inside synchronized(this) and wrap any failure, including database errors,
 * in an IllegalArgumentException. onCreate must run first, since it builds the GuopiDatabaseHelper
 * the other methods read.
 */
package com.obsadex.android.guopi.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obsadex.android.guopi.model.db.AppTraysTable;
import com.obsadex.android.guopi.model.db.DatabaseTable;

public class GuopiProvider extends ContentProvider {
    /**
     * Each constant is a base path. List paths are used as they are, while item, per-user,
     * widget-data and per-dashboard paths need a segment appended; for example, DASHBOARD_URI plus
     * /7 matches code 5.
     */
    public static final Uri CONTEXT_RULES_URI = Uri.parse("content://com.obsadex.android.guopi/contextRules");
    public static final Uri CONTEXT_RULE_URI = Uri.parse("content://com.obsadex.android.guopi/contextRule");
	public static final Uri DASHBOARDS_URI = Uri.parse("content://com.obsadex.android.guopi/dashboards");
	public static final Uri CONTEXT_RULES_DASHBOARD_URI = Uri.parse("content://com.obsadex.android.guopi/contextRules/dashboard");
	public static final Uri TRAY_APPS_DASHBOARD_URI = Uri.parse("content://com.obsadex.android.guopi/trayApps/dashboard");
	public static final Uri DASHBOARD_URI = Uri.parse("content://com.obsadex.android.guopi/dashboard");
	public static final Uri WIDGETS_DASHBOARD_URI = Uri.parse("content://com.obsadex.android.guopi/widgets/dashboard"); 
	public static final Uri FOLDERS_URI = Uri.parse("content://com.obsadex.android.guopi/folders");
    public static final Uri FOLDER_URI = Uri.parse("content://com.obsadex.android.guopi/folder");
    public static final Uri USERS_URI = Uri.parse("content://com.obsadex.android.guopi/users");
    public static final Uri DASHBOARDS_USER_URI = Uri.parse("content://com.obsadex.android.guopi/dashboards/user");
    public static final Uri USER_URI = Uri.parse("content://com.obsadex.android.guopi/user");
    public static final Uri WIDGETS_URI = Uri.parse("content://com.obsadex.android.guopi/widgets");
    public static final Uri WIDGET_DATA_URI = Uri.parse("content://com.obsadex.android.guopi/widgetData");
    public static final Uri WIDGET_URI = Uri.parse("content://com.obsadex.android.guopi/widget");

    private static final UriMatcher URI_MATCHER;
    
    static {
        // # matches one all-digit segment and * matches any one segment, so dashboard/abc matches
        // nothing while widgetData/abc is code 9; the bare trayApps/dashboard path (10) is
        // distinct from trayApps/dashboard/# (11).
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.obsadex.android.guopi", "users", 1);
        URI_MATCHER.addURI("com.obsadex.android.guopi", "user/#", 2);
    	URI_MATCHER.addURI("com.obsadex.android.guopi", "dashboards/user/#", 3);
    	URI_MATCHER.addURI("com.obsadex.android.guopi", "dashboards", 4);
    	URI_MATCHER.addURI("com.obsadex.android.guopi", "dashboard/#", 5);
    	URI_MATCHER.addURI("com.obsadex.android.guopi", "trayApps/dashboard", 10);
    	URI_MATCHER.addURI("com.obsadex.android.guopi", "trayApps/dashboard/#", 11);
    	URI_MATCHER.addURI("com.obsadex.android.guopi", "widgets/dashboard/#", 6);
        URI_MATCHER.addURI("com.obsadex.android.guopi", "widgets", 7);
        URI_MATCHER.addURI("com.obsadex.android.guopi", "widget/#", 8);
        URI_MATCHER.addURI("com.obsadex.android.guopi", "widgetData/*", 9);
        URI_MATCHER.addURI("com.obsadex.android.guopi", "folders", 12);
        URI_MATCHER.addURI("com.obsadex.android.guopi", "folder/#", 13);
        URI_MATCHER.addURI("com.obsadex.android.guopi", "contextRules/dashboard/#", 14);
        URI_MATCHER.addURI("com.obsadex.android.guopi", "contextRules", 15);
        URI_MATCHER.addURI("com.obsadex.android.guopi", "contextRule/#", 16);
    }
    
    /**
     * Set in onCreate and read by every method except getType, so it is null until the system
     * creates the provider.
     */
    private GuopiDatabaseHelper databaseHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The lock is this provider instance, so calls through it run one at a time.
        synchronized (this) {
            try {
                SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
                // Every case binds the URI's last segment to its single ?, and the caller's
                // selection and selectionArgs are ignored, so only item and per-dashboard URIs can
                // delete.
                String[] selectionArgsNew = {uri.getLastPathSegment()};
                int count = 0;
                
                switch (URI_MATCHER.match(uri)) {
                    case 5:
                        // Dashboard item
                        count = db.delete("dashboards", "_id=?", selectionArgsNew);
                        break;
                    case 6:
                    	// Widgets in a dashboard
                    	count = db.delete("widgets", "dashboard_id=?", selectionArgsNew);
                    	break;
                    case 8:
                        // Widget item
                        count = db.delete("widgets", "_id=?", selectionArgsNew);
                        break;
                    case 11:
                    	// App Trays in a dashboard
                    	count = db.delete("appTrays", "dashboard_id=?", selectionArgsNew);
                    	break;
                    case 13:
                        // Folder item
                        count = db.delete("appFolders", "_id=?", selectionArgsNew);
                        break;
                    case 14:
                    	// Context Rules in a dashboard
                    	count = db.delete("contextRules", "dashboard_id=?", selectionArgsNew);
                    	break;
                    case 16:
                    	// Context rule item
                    	count = db.delete("contextRules", "_id=?", selectionArgsNew);
                    	break;
                    default:
                        throw new IllegalArgumentException("Unknown URI: " + uri);
                }
                
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
                
            } catch (Exception e) {
                // The catch also turns the default case's exception and any SQLiteException into
                // this one, and the original cause is dropped.
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (this) {
            try {
                SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
                String[] selectionArgs = {uri.getLastPathSegment()};
                long rowId;
                Uri returnUri = null;

                switch (URI_MATCHER.match(uri)) {
                    // Inserts go through the list paths (4, 7, 10, 12, 15) and through
                    // widgetData/<segment> (9), where the segment itself is not stored.
                    case 4:
                        // Dashboards
                        rowId = db.insert("dashboards", null, values);
                        // DASHBOARD_URI plus the row id, e.g. .../dashboard/12, matches code 5, so
                        // the returned URI can be queried, updated or deleted directly.
                        returnUri = Uri.parse(GuopiProvider.DASHBOARD_URI + "/" + rowId);
                        
                        // Insert the default apps in the new dashboard
                        AppTraysTable.insertDefaultApps(rowId, db);
                        break;
                        
                    case 5:
                    case 6:
                    case 8:
                    case 11:
                    case 13:
                    case 14:
                        // Single items and per-dashboard lists cannot be inserted into
                        throw new IllegalArgumentException("Unknown URI: " + uri);
                        
                    case 7:
                        // Widgets
                    	rowId = db.insert("widgets", null, values);
                        // Like the folder and context rule cases below, the returned URI has the
                        // item form, here widget/<row id>, which is code 8.
                        returnUri = Uri.parse(GuopiProvider.WIDGET_URI + "/" + rowId);
                        break;
                        
                    case 9:
                        // Widget data
                    	rowId = db.insert("widgetData", null, values);
                        // No separator is placed between widget_src and the row id: row 4 gives
                        // widgetData/widget_src4, a single segment that code 9 treats as a
                        // widget_src value.
                        returnUri = Uri.parse(GuopiProvider.WIDGET_DATA_URI + "/widget_src" + rowId);
                        break;
                    case 10:
                    	// App Tray Items
                    	rowId = db.insert("appTrays", null, values);
                    	returnUri = Uri.parse("trayApps/dashboard" + "/" + rowId);
                    	break;
                    case 12:
                    	// Folders
                        rowId = db.insert("appFolders", null, values);
                        returnUri = Uri.parse(GuopiProvider.FOLDER_URI + "/" + rowId);
                        break;
                    case 15:
                    	// Context Rules
                        rowId = db.insert("contextRules", null, values);
                        returnUri = Uri.parse(GuopiProvider.CONTEXT_RULE_URI + "/" + rowId);
                        break;
                    default:
                        // Users, a single user, dashboards by user and unmatched URIs land here:
                        // nothing is inserted and null is returned, but observers are still
                        // notified.
                        break;
                }

                getContext().getContentResolver().notifyChange(uri, null);
                return returnUri;
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
    }

    @Override
    public boolean onCreate() {
        // Built here rather than in a constructor because getContext() is only set once the system
        // attaches the provider; SQLiteOpenHelper does not open guopi.db until the first
        // getWritableDatabase call.
        this.databaseHelper = new GuopiDatabaseHelper(getContext());
        DatabaseTable.setHelper(this.databaseHelper);
        
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (this) {
            try {
                SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
                Cursor cursor;
                String table;
                String where = null;
                // Defaults to the last path segment for the cases that set a where clause; list
                // cases set it to null because they have no ? to bind.
                String[] selectionArgsNew = {uri.getLastPathSegment()};

                switch (URI_MATCHER.match(uri)) {
                    case 1:
                    	// User list
                        table = "users";
                        selectionArgsNew = null;
                        break;
                    case 2:
                    	// Single user
                        table = "users";
                        where = "_id=?";
                        break;
                    // Example: dashboards/user/3 returns the dashboards whose user_id is 3.
                    case 3:
                    	// Dashboard list by user id
                        table = "dashboards";
                        where = "user_id=?";
                        break;
                    case 4:
                        // Dashboard list
                        table = "dashboards";
                        selectionArgsNew = null;
                        break;
                    case 5:
                    	// Single dashboard
                        table = "dashboards";
                        where = "_id=?";
                        break;
                    case 6:
                    	// Widgets by dashboard
                    	table = "widgets";
                    	where = "dashboard_id=?";
                    	break;
                    case 7:
                        //widget list
                    	table = "widgets";
                    	selectionArgsNew = null;
                        break;
                    case 8:
                        // Widget
                    	table = "widgets";
                        where = "_id=?";
                        break;
                    // Any single segment is accepted here, and it is compared with widget_src as
                    // text, e.g. widgetData/clock selects widget_src='clock'.
                    case 9:
                        // Widget data
                    	table = "widgetData";
                        where = "widget_src=?";
                        break;
                    // The bare trayApps/dashboard path returns every tray row across all
                    // dashboards.
                    case 10:
                        //AppTray list
                    	table = "appTrays";
                    	selectionArgsNew = null;
                        break;
                    case 11:
                    	// App Tray items by Dashboard
                    	table = "appTrays";
                    	where = "dashboard_id=?";
                    	break;
                    case 12:
                        // Folder list
                        table = "appFolders";
                        selectionArgsNew = null;
                        break;
                    case 13:
                        // Folder
                        table = "appFolders";
                        where = "_id=?";
                        break;
                    case 14:
                        // Context rules by dashboard
                        table = "contextRules";
                        where = "dashboard_id=?";
                        break;
                    case 15:
                        // Context rule list
                        table = "contextRules";
                        selectionArgsNew = null;
                        break;
                    case 16:
                        // Context rule
                        table = "contextRules";
                        where = "_id=?";
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown URI: " + uri);
                }

                // The caller's projection, selection and selectionArgs are ignored: every column
                // is returned and only sortOrder is passed through, with null leaving the order to
                // SQLite.
                cursor = db.query(table, null, where, selectionArgsNew, null, null, sortOrder);
                // The cursor is notified when a later notifyChange names this URI, as delete,
                // insert and update do for the URI they receive.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
                
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (this) {
            try {
                SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
                // Unlike in delete, no case here uses this path-derived array; the single-item
                // cases bind the caller's selectionArgs to _id=?, so callers pass the id there.
                String[] selectionArgsNew = {uri.getLastPathSegment()};
                int count = 0;

                switch (URI_MATCHER.match(uri)) {
                    // The widget and dashboard list URIs apply the caller's selection as given,
                    // and a null selection updates every row in the table.
                    case 7:
                        count = db.update("widgets", values, selection, selectionArgs);
                        break;
                    case 8:
                        count = db.update("widgets", values, "_id=?", selectionArgs);
                        break;
                    case 9:
                        // The caller's selection is used only when it and its arguments are both
                        // non-null; otherwise rows are matched by widget_src against the caller's
                        // first argument.
                        if (selection != null && selectionArgs != null)
                            count = db.update("widgetData", values, selection, selectionArgs);
                        else
                            count = db.update("widgetData", values, "widget_src=?", selectionArgs);
                        break;
                    case 4:
                        count = db.update("dashboards", values, selection, selectionArgs);
                        break;
                    case 16:
                        count = db.update("contextRules", values, "_id=?", selectionArgs);
                        break;
                    case 5:
                        // Example: dashboard/5 with selectionArgs {"5"} updates dashboard 5; the 5
                        // in the path is not read.
                        count = db.update("dashboards", values, "_id=?", selectionArgs);
                        break;
                    case 13:
                        count = db.update("appFolders", values, "_id=?", selectionArgs);
                        break;
                    default:
                        // Users, dashboards by user, app trays, the folder and context rule lists
                        // and the per-dashboard URIs have no update branch and are rejected.
                        throw new IllegalArgumentException("Unknown URI: " + uri);
                }

                // The notification goes to the given URI even if no row changed.
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
    }

}
