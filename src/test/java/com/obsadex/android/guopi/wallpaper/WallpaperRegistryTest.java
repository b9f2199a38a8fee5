/*
 * Starts the launcher with two PNG images in guopi_wallpaper on external storage. It then checks
 * the wallpaper sources the provider registry holds: each file as "local:" plus its name, beside
 * the built-in wallpaper1 and wallpaper2. sources() gathers them into a TreeSet, so the comparison
 * ignores the registry's order and any duplicates.
 */
package com.obsadex.android.guopi.wallpaper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The wallpaper registry lists the built-in wallpapers and the "local:" wallpapers of
 * guopi_wallpaper/. (An image shared into the launcher is added through addWallpaper, and the
 * listeners are told: ShareImageTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class WallpaperRegistryTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void registryListsLocalWallpapers() throws Exception {
		// The folder and its files exist before the launcher starts, so the first listing already
		// includes them.
		File folder = new File(Environment.getExternalStorageDirectory(), "guopi_wallpaper");
		folder.mkdirs();
		writePng(new File(folder, "beach.png"), 0xff3399cc);
		writePng(new File(folder, "hills.png"), 0xff339933);
		launcher.start();
		// The TreeSet sorts by string, so the "local:" entries come before "wallpaper1" and
		// "wallpaper2".
		assertEquals("[local:beach.png, local:hills.png, wallpaper1, wallpaper2]", sources().toString());
	}

	private static TreeSet<String> sources() {
		TreeSet<String> sources = new TreeSet<String>();
		// The registry instance is the one the launcher created while starting.
		for (Object entry : ProviderRegistry.peekInstance().getWallpapers()) {
			sources.add(((ProviderEntry) entry).source);
		}
		return sources;
	}

	private static void writePng(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 has no effect; the colors only make the two
		// images differ.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
