package com.obsadex.android.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes an activity's launcher icon as a PNG file, so it can be decoded later without the
 * package manager.
 */
public class AppIconExtractor {

	/**
	 * Size, in pixels, of icons that are not bitmaps and must be drawn.
	 */
	private static final int DEFAULT_SIZE = 72;

	/**
	 * Saves the icon of packageName/className (the application icon when the activity has none of
	 * its own) as dir/icon.png; returns false when no icon could be had or written.
	 */
	public static boolean saveAppIcon(Context context, String packageName, String dir, String className) {
		PackageManager pm = context.getPackageManager();
		Drawable drawable;
		try {
			drawable = pm.getActivityIcon(new ComponentName(packageName, className));
		} catch (PackageManager.NameNotFoundException e) {
			// If the activity cannot be found, the application icon is used instead; if the
			// package is unknown too, the result is false.
			try {
				drawable = pm.getApplicationIcon(packageName);
			} catch (PackageManager.NameNotFoundException e2) {
				Log.d("AppIconExtractor", "no icon for " + packageName + "/" + className);
				return false;
			}
		}
		if (drawable == null)
			return false;

		Bitmap bitmap;
		// A BitmapDrawable whose bitmap is set is written as it is; any other drawable is drawn
		// into a new bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// A drawable with no intrinsic size reports -1 or 0, so it is drawn at 72x72.
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}

		File folder = new File(dir);
		// The result is ignored: a folder that cannot be made makes the stream below fail, which
		// returns false.
		folder.mkdirs();
		File iconFile = new File(folder, "icon.png");
		try {
			FileOutputStream out = new FileOutputStream(iconFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// Runs even when compress throws, so the file is always closed.
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Log.d("AppIconExtractor", "saved " + iconFile.getAbsolutePath());
		return true;
	}
}
