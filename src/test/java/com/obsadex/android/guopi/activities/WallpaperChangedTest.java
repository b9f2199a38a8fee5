/*
 * Starts the launcher and writes a red 30x50 PNG named sunset.png into external storage's
 * guopi_wallpaper folder. It then sends the wallpaper-changed broadcast with the path
 * "local:sunset.png". After the launcher settles, it checks the current dashboard's wallpaper,
 * that dashboard's widget name, and the bitmap handed to the system, which SystemWallpaperShadow
 * keeps a copy of.
 */
package com.obsadex.android.guopi.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.obsadex.android.guopi.core.RootView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The themes screen's wallpaper-changed broadcast changes the current dashboard's wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class WallpaperChangedTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void broadcastChangesDashboardWallpaper() throws Exception {
		launcher.start();
		// The first dashboard's wallpaper before the broadcast, so the change below is observable.
		assertEquals("wallpaper1", RootView.dashboard.getWallpaper());
		File dir = new File(Environment.getExternalStorageDirectory(), "guopi_wallpaper");
		dir.mkdirs();
		Bitmap red = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// The file is written before the broadcast because "local:sunset.png" names a file in this
		// folder.
		FileOutputStream out = new FileOutputStream(new File(dir, "sunset.png"));
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.obsadex.guopi.ACTION_WALLPAPER_CHANGED")
				.putExtra("com.obsadex.guopi.EXTRA_WALLPAPER_PATH", "local:sunset.png"));
		launcher.settle(1500);

		assertEquals("local:sunset.png", RootView.dashboard.getWallpaper());
		assertEquals("local:sunset.png", RootView.dashboard.getDashboard().getWidget().name);
		// The shadow's own copy is read, since the launcher recycles its bitmap once set; (10, 10)
		// lies inside the 30x50 image.
		assertEquals(Color.RED, SystemWallpaperShadow.shown.getPixel(10, 10));
	}
}
