package com.obsadex.android.guopi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.obsadex.android.common.BitmapLoader;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.widgets.AssetListShadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6: the wallpaper registry lists the "local:" wallpapers of guopi_wallpaper/, adds an image
 * shared with the launcher there, and tells its listeners, which give the pages the registry's
 * wallpapers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SystemWallpaperShadow.class, AssetListShadow.class }, qualifiers = "w400dp-h640dp")
public class WallpaperRegistryTest {

	@Rule
	public final Launcher launcher = new Launcher();

	static File image;

	@Test
	public void registryListsLocalWallpapersAndAddsASharedImage() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "guopi_wallpaper");
		folder.mkdirs();
		writePng(new File(folder, "beach.png"), 0xff3399cc);
		writePng(new File(folder, "hills.png"), 0xff339933);
		image = new File(folder.getParentFile(), "shared.png");
		writePng(image, 0xffcc6633);
		Robolectric.setupContentProvider(ImageProvider.class, "com.example.gallery");
		GuopiActivity activity = launcher.start();
		assertEquals("[local:beach.png, local:hills.png]", sources().toString());

		launcher.controller.newIntent(new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.gallery/images/1")));
		assertEquals("Adding the wallpaper…", ShadowToast.getTextOfLatestToast());
		launcher.settle(1500);
		assertEquals("Wallpaper added", ShadowToast.getTextOfLatestToast());
		TreeSet<String> sources = sources();
		assertEquals(3, sources.size());
		TreeSet<String> added = new TreeSet<String>(sources);
		added.remove("local:beach.png");
		added.remove("local:hills.png");
		Bitmap saved = BitmapLoader.decodeImage(added.first());
		assertEquals(64, saved.getWidth());
		assertEquals(0xffcc6633, saved.getPixel(10, 10));

		// the launcher's listener moves pages off wallpapers the registry does not hold
		for (Object page : Model.getInstance(activity).getPageSet().getPages()) {
			assertTrue(sources.contains(((Page) page).getWidget().name));
		}
	}

	private static TreeSet<String> sources() {
		TreeSet<String> sources = new TreeSet<String>();
		for (Object entry : ProviderRegistry.peekInstance().getWallpapers()) {
			sources.add(((ProviderEntry) entry).source);
		}
		return sources;
	}

	private static void writePng(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The gallery app that shares the image. */
	public static class ImageProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { 0 });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
