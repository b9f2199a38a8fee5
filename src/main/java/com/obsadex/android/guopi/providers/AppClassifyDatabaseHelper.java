package com.obsadex.android.guopi.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens appclassify.db, which is shipped ready-made in the app's assets and copied into the app's
 * databases folder on first use.
 */
public class AppClassifyDatabaseHelper extends SQLiteOpenHelper {
	private SQLiteDatabase database;
	private String databasePath = "";
	private Context context;
	
	public AppClassifyDatabaseHelper(Context context)
	{
		super(context, "appclassify.db", null, 1);
		
		this.context = context;
		// The folder SQLiteOpenHelper keeps its databases in; it must end in '/' because the file
		// name is appended to it directly.
		databasePath = this.context.getDatabasePath("appclassify.db").getParent() + "/";
		if (databaseExists())
		{
			openDatabase();
		}
		else
		{
			System.out.println("Database doesn't exist");
			copyDatabaseIfMissing();
		}
	}
	
	/**
	 * Does not set the path or context, so only the database methods inherited from
	 * SQLiteOpenHelper work for helpers built this way.
	 */
	public AppClassifyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	// Check if database exists
	private boolean databaseExists() {
		boolean ret = false;
		try
		{
			String myPath = databasePath + "appclassify.db";
			ret = new File(myPath).exists();
		}
		catch (SQLiteException e) {
			System.out.println("Database doesn't exist");
		}
		return ret;
	}

	// Copy database from assets
	private void copyDatabaseFromAssets() throws IOException {
		InputStream myInput = context.getAssets().open("appclassify.db");
		String outFileName = databasePath + "appclassify.db";
		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		// read() returns -1 at the end of the stream; a read that returns 0 would also end the
		// copy early.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	// Copy database if it missing
	public void copyDatabaseIfMissing() {
		boolean dbExist = databaseExists();

		if (dbExist) {
			// Do nothing
		} else {
			
			// Opening the database first creates the databases folder, so the FileOutputStream
			// below has a folder to write into; the empty database it makes is closed and then
			// overwritten, so the next open reads the copy.
			this.getReadableDatabase().close();

			try {
				copyDatabaseFromAssets();
			} catch (IOException e) {
				// An I/O error is rethrown as an Error, which ordinary exception handlers do not
				// catch.
				throw new Error("Error copying database");
			}
		}
	}
	
	// Open database
	public void openDatabase()
	{
		String myPath = databasePath + "appclassify.db";
		database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	// Close database
	@Override
	public synchronized void close()
	{
		if (database != null)
			database.close();
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("GuopiAppClassify", "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// Dropping the table and then calling the empty onCreate leaves no appclassification table
		// at all.
		db.execSQL("DROP TABLE IF EXISTS appclassification");
		onCreate(db);
	}

}
