package com.obsadex.android.guopi.themes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Shared by the theme screen tests: mounted external storage with room, images written there, and
 * waiting for the screens' background loads.
 */
public class ThemeTests {

	/**
	 * Mounted external storage with 16 MB free, and an empty wallpaper folder. The storage is the
	 * folder's parent: the folder's path is a constant, fixed by the first test of a sandbox that
	 * loads it, while Robolectric gives each test a storage folder of its own.
	 */
	public static File mountStorage(String wallpaperDir) {
		File dir = new File(wallpaperDir);
		ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 4096 blocks of 4096 bytes each gives 16777216 bytes, which is 16 MB free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
		// Files left by an earlier test in the same sandbox are removed, since the folder path
		// does not change. listFiles gives null while the folder does not exist.
		File[] old = dir.listFiles();
		if (old != null) {
			for (File f : old) {
				f.delete();
			}
		}
		dir.mkdirs();
		return dir;
	}

	public static File writeImage(File file, int color, long modified) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Set after writing, because the write itself stamps the time; this time decides the sort
		// order.
		file.setLastModified(modified);
		return file;
	}

	/**
	 * Runs the main looper (and its clock, for scrolls and animations) until the condition holds,
	 * letting background threads post to it.
	 */
	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			// idleFor moves the looper clock so that delayed posts run, and the sleep gives
			// background threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		// Runs whatever was posted after the last check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(what, condition.getAsBoolean());
	}

}
