/*
 * Opens guopi.db at schema version 1 and hands the schema to seven table classes: onCreate asks
 * each one to create its table, and onUpgrade passes each one the old and new version numbers in
 * the same order.
 */
package com.obsadex.android.guopi.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsadex.android.guopi.model.db.AppFoldersTable;
import com.obsadex.android.guopi.model.db.AppTraysTable;
import com.obsadex.android.guopi.model.db.ContextRulesTable;
import com.obsadex.android.guopi.model.db.DashboardsTable;
import com.obsadex.android.guopi.model.db.UsersTable;
import com.obsadex.android.guopi.model.db.WidgetDataTable;
import com.obsadex.android.guopi.model.db.WidgetsTable;

public class GuopiDatabaseHelper extends SQLiteOpenHelper {

	private final Context context;
	
	public GuopiDatabaseHelper(Context context) {
		super(context, "guopi.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when guopi.db does not exist yet, inside its own
		// transaction.
		AppTraysTable.createTable(db);
		AppFoldersTable.createTable(db);
		ContextRulesTable.createTable(db);
		UsersTable.createTable(db);
		DashboardsTable.createTable(db);
		WidgetsTable.createTable(db);
		WidgetDataTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs when the version passed to the constructor is higher than the stored one; each
		// table class decides what is kept or dropped.
		AppTraysTable.upgradeTable(db, oldVersion, newVersion);
		AppFoldersTable.upgradeTable(db, oldVersion, newVersion);
		ContextRulesTable.upgradeTable(db, oldVersion, newVersion);
		UsersTable.upgradeTable(db, oldVersion, newVersion);
		DashboardsTable.upgradeTable(db, oldVersion, newVersion);
		WidgetsTable.upgradeTable(db, oldVersion, newVersion);
		WidgetDataTable.upgradeTable(db, oldVersion, newVersion);
	}

}
