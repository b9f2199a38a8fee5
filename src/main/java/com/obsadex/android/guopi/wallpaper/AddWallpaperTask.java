/*
 * Runs on the registry's task queue, so decoding and file writing happen off the caller's thread.
 * The final registration runs AddLocalWallpaperTask directly on this thread and then tells
 * listeners through notifyAdded. Any exception ends the task with a long toast that carries its
 * message.
 */
package com.obsadex.android.guopi.wallpaper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.obsadex.android.common.BitmapLoader;
import com.obsadex.android.common.FileUtils;
import com.obsadex.android.common.LocalPathFactory;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.guopi.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Decodes an image Uri, caps its size, and writes it as a PNG file (named "<uuid>.png") to the
 * external guopi_wallpaper folder, where BitmapLoader and ProviderRegistry.load find "local:"
 * wallpapers and the Wallpapers screen (LocalWallpaper) lists it. It then registers the file as
 * the selected entry.
 */
public class AddWallpaperTask implements Runnable {
	public Bitmap bitmap = null;
	final ProviderRegistry manager;
	public Uri uri = null;

	public AddWallpaperTask(ProviderRegistry m, Uri u) {
		manager = m;
		uri = u;
	}

	@Override
	public void run() {
		try {
			ContentResolver cr = manager.context.getContentResolver();
			// Orientation is read from the first row, or is 0 when the query returns no rows.
			String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
			Cursor cur = cr.query(uri, orientationColumn, null, null, null);
			int orientation = 0;
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				orientation = cur.getInt(0);
			}

			Bitmap bitmap = BitmapLoader.decodeUri(uri);
			if (bitmap != null) {
				File dir = FileUtils.filesDir(manager.context);
				File wpdir = new File(Environment.getExternalStorageDirectory() + "/guopi_wallpaper");
				if (!wpdir.exists()) {
					wpdir.mkdirs();
				}

				String filename = LocalPathFactory.create() + ".png";

				File newWallpaper = new File(wpdir + "/" + filename.replace("local:", ""));
				// For example, if maxScreenDimension returns 2560, maxDim is 2048. A 4000×3000
				// image with orientation 0 then gets multiplier 0.512 and becomes 2048×1536.
				int maxDim = Math.min(2048, GuopiActivity.maxScreenDimension());
				int mediaMax = Math.max(bitmap.getWidth(), bitmap.getHeight());
				if (mediaMax > maxDim) {
					float multiplier = (float) maxDim / (float) mediaMax;

					Matrix m = new Matrix();
					// Rotation about the centre and the scale are applied together in one
					// createBitmap call, which fits the transformed result into a new bitmap.
					m.setRotate(orientation, (float) (bitmap.getWidth() / 2),
							(float) (bitmap.getHeight() / 2));
					m.postScale(multiplier, multiplier);

					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), m, true);
				}

				Bitmap wallpaper;
				if (!bitmap.hasAlpha())
					wallpaper = bitmap;
				else {
					GuopiActivity.logMessage("WALLPAPER",
							"Adding opaque background");

					wallpaper = Bitmap.createBitmap(bitmap.getWidth(),
							bitmap.getHeight(), Bitmap.Config.ARGB_8888);

					Canvas canvas = new Canvas(wallpaper);
					Paint paint = new Paint();
					paint.setColor(Color.TRANSPARENT);
					canvas.drawRect(0.0F, 0.0F, (float) bitmap.getWidth(),
							(float) bitmap.getHeight(), paint);

					canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
				}

				FileOutputStream out = new FileOutputStream(newWallpaper);
				// PNG is lossless, so the quality value 100 has no effect on the output.
				wallpaper.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();

				(new AddLocalWallpaperTask(manager, manager.context, filename, true)).run();
				manager.notifyAdded();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(
					manager.context,
					ResourceUtils.getString(R.string.wallpaper_added_error) + ": "
							+ ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
