/*
 * Previews wallpapers from an online store, starting from a paged result passed in the intent and
 * loading neighbouring pages on demand. The parsed groups are flattened into one list, and the
 * page that opened matches the intent's id. Thumbnails come from a background BitmapLoader whose
 * results arrive in onItemRemoved. The full image of a selected page is decoded from its cache or
 * image file by a BitmapDecodeTask or fetched by a DownloadThread, with progress posted to
 * messageHandler. Applying copies the cached file to the image path, asks the media scanner to
 * index it, sets the wallpaper and deletes the cache, while onStop ends any running download or
 * decode.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.obsadex.android.guopi.themes.wallpaper.base.BaseImageItem;
import com.obsadex.android.guopi.themes.wallpaper.base.BitmapDecodeTask;
import com.obsadex.android.guopi.themes.wallpaper.base.BitmapLoadCallback;
import com.obsadex.android.guopi.themes.wallpaper.base.BitmapLoader;
import com.obsadex.android.guopi.themes.wallpaper.base.BitmapUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.DialogListener;
import com.obsadex.android.guopi.themes.wallpaper.base.DownloadThread;
import com.obsadex.android.guopi.themes.wallpaper.base.FeatureSwitch;
import com.obsadex.android.guopi.themes.wallpaper.base.FileUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.ItemActionListener;
import com.obsadex.android.guopi.themes.wallpaper.base.MessageUtil;
import com.obsadex.android.guopi.themes.wallpaper.base.OnlineTheme;
import com.obsadex.android.guopi.themes.wallpaper.base.PagedResult;
import com.obsadex.android.guopi.themes.wallpaper.base.RemoteRequester;
import com.obsadex.android.guopi.themes.wallpaper.base.StorageUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.StorePaths;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeGroup;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperImageItem;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperItem;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperSource;
import com.obsadex.android.guopi.themes.wallpaper.base.WorkerThreads;
import com.obsadex.guopi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WallpaperOnlinePreviewActivity extends WallpaperPreviewBase
		implements DialogListener, ItemActionListener {
	private static int counter = 0;
	/**
	 * The same request type is used to parse the initial data and to ask RemoteRequester for
	 * further pages.
	 */
	String requestType;
	private BitmapLoader wallpaperLoader;
	private File cacheFile;
	/**
	 * At most one download and one decode are meant to run at a time: loadItem stops or cancels
	 * the previous one before starting another.
	 */
	DownloadThread downloadThread;
	AsyncTask decodeTask;
	private RemoteRequester pageLoader;
	private final Handler messageHandler = new PreviewDownloadHandler(
			this);
	private Handler pageHandler = new PageLoadHandler(this);
	private final BitmapLoadCallback decodeListener = new PreviewLoadCallback(this);

	private void loadItem(int key, File file) {
		File cacheFile = null;
		OnlineTheme current = (OnlineTheme) wallpapers
				.get(key);
		// A full image already cached under the theme URL needs no loading, so only the apply
		// button is enabled.
		if (!recycler.isCached(current.getUrl())) {
			if (!TextUtils.isEmpty(current.getCachePath())) {
				cacheFile = new File(current.getCachePath());
			}
			File imageFile = new File(current.getImagePath());
			// With neither the cache file nor the image file present, the image is downloaded, to
			// the given file when one is passed or else to a null target path.
			if ((cacheFile == null || !cacheFile.exists())
					&& (imageFile == null || !imageFile.exists())) {
				if (downloadThread != null) {
					downloadThread.stopDownload(false);
				}
				String targetPath = null;
				if (file != null) {
					targetPath = file.getAbsolutePath();
				}
				downloadThread = new DownloadThread(this, key, targetPath);
				downloadThread.start();
				// Posts message 0 to messageHandler with no text, priority or bitmap.
				sendMessage(0, null, -1, null);
				return;
			} else {
				if (downloadThread != null) {
					downloadThread.stopDownload(false);
				}
				if (decodeTask != null && !decodeTask.isCancelled()) {
					decodeTask.cancel(true);
				}
				// The cache file takes precedence over the image file when both exist.
				if (cacheFile != null && cacheFile.exists()) {
					decodeTask = new BitmapDecodeTask(
							this, decodeListener, key, false);
					decodeTask.execute(new String[] { current.getCachePath() });
					return;
				}
				if (imageFile != null && imageFile.exists()) {
					decodeTask = new BitmapDecodeTask(
							this, decodeListener, key, false);
					decodeTask.execute(new String[] { current.getImagePath() });
					return;
				}
			}
		} else {
			refreshApplyButton(true);
		}
	}

	/**
	 * text and bitmap share obj, so a bitmap overwrites the text when both are given; a priority
	 * of -1 leaves arg1 at its default of 0.
	 */
	private void sendMessage(int id, String text, int priority, Bitmap bitmap) {
		Message message = new Message();
		message.what = id;
		if (text != null) {
			message.obj = text;
		}
		if (priority != -1) {
			message.arg1 = priority;
		}
		if (bitmap != null) {
			message.obj = bitmap;
		}
		messageHandler.sendMessage(message);
	}

	private void sendWallpaperChangedBroadcast(Context context,
			String wallpaperPath, String wallpaperUrl) {
		Intent wpcIntent = new Intent("com.obsadex.guopi.ACTION_WALLPAPER_CHANGED");
		if (wallpaperPath != null) {
			wpcIntent.putExtra("com.obsadex.guopi.EXTRA_WALLPAPER_PATH",
					wallpaperPath);
		}
		if (wallpaperUrl != null) {
			wpcIntent.putExtra("com.obsadex.guopi.EXTRA_WALLPAPER_URL",
					wallpaperUrl);
		}
		context.sendBroadcast(wpcIntent);
	}

	/**
	 * Gives code holding the activity a way to post through its private sendMessage.
	 */
	public static void sendDownloadMessage(WallpaperOnlinePreviewActivity instance, int id,
			String message, int priority, Bitmap bitmap) {
		instance.sendMessage(id, message, priority, bitmap);
	}

	private void parseIntentData(String data) {
		wallpaperId = getIntent().getStringExtra("EXTRA_KEY_ID");
		List groups = null;
		PagedResult queryResult = PagedResult.parse(data,
				requestType);
		// prevIndex holds the total page count, while nextIndex and pageSize both start at the
		// loaded page and then track the last and first pages fetched: opening page 3 of 5 gives
		// 5, 3 and 3.
		prevIndex = queryResult.totalPages;
		pageSize = nextIndex = queryResult.page;
		groups = queryResult.items;
		wallpapers = new ArrayList();
		for (int i = 0; i < groups.size(); ++i) {
			ThemeGroup group = (ThemeGroup) groups
					.get(i);
			wallpapers.addAll(group.wallpapers);
		}
		int p = 0;
		// As in the local page, the last theme whose id matches sets currentIndex.
		for (OnlineTheme theme : (List<OnlineTheme>) wallpapers) {
			if (wallpaperId.equals(theme.id)) {
				currentIndex = p;
			}
			++p;
		}
	}

	@Override
	protected void loadPreviewImage(ImageView view, WallpaperSource source,
			int key, int current) {
		OnlineTheme theme = (OnlineTheme) source;
		loadThumbnail(view, theme, key, current);
	}

	protected void loadThumbnail(ImageView view, OnlineTheme theme, int key,
			int current) {
		// Loading is queued on the worker thread started in onPreInit; this method returns before
		// any image is drawn.
		wallpaperLoader.enqueue(new WallpaperImageItem(view, key,
				current, theme));
	}

	@Override
	protected void applyWallpaper(WallpaperSource source) {
		OnlineTheme theme = (OnlineTheme) source;
		selectWallpaper(theme);
	}

	protected void selectWallpaper(OnlineTheme theme) {
		super.applyWallpaper(theme);
	}

	@Override
	public void onItemSelected(WallpaperItem item) {
	}

	/**
	 * Checks in order for null arguments, a missing source, a directory source, source and
	 * destination with the same canonical path, and a read-only destination, creating any missing
	 * parent directories, before handing the copy to the common FileUtils.
	 */
	public void copyFile(File source, File destination,
			boolean preserveFileDate) throws IOException {
		if (source == null) {
			throw new NullPointerException("Source must not be null");
		}
		if (destination == null) {
			throw new NullPointerException("Destination must not be null");
		}
		if (source.exists() == false) {
			throw new FileNotFoundException("Source '" + source
					+ "' does not exist");
		}
		if (source.isDirectory()) {
			throw new IOException("Source '" + source
					+ "' exists but is a directory");
		}
		if (source.getCanonicalPath().equals(destination.getCanonicalPath())) {
			throw new IOException("Source '" + source + "' and destination '"
					+ destination + "' are the same");
		}
		File parentFile = destination.getParentFile();
		if (parentFile != null && parentFile.exists() == false) {
			if (parentFile.mkdirs() == false) {
				throw new IOException("Destination '" + destination
						+ "' directory cannot be created");
			}
		}
		if (destination.exists() && destination.canWrite() == false) {
			throw new IOException("Destination '" + destination
					+ "' exists but is read-only");
		}
		com.obsadex.android.common.FileUtils.copyFile(source, destination);
	}
	
	@Override
	public boolean performApply(WallpaperSource id, Activity activity,
			Handler handler) {
		OnlineTheme source = (OnlineTheme) id;
		return applyWallpaper(source, activity, handler);
	}

	public boolean applyWallpaper(OnlineTheme theme, Activity activity,
			Handler handler) {
		// Storage failures here show a message and return false without posting a code to the
		// handler.
		if (!StorageUtils
				.isMounted()) {
			MessageUtil
					.showSdCardError(activity);
			return false;
		}
		if (!StorageUtils
				.hasFreeSpace(1)) {
			Toast.makeText(activity, R.string.error_sdcard_no_space,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		String cachePath = theme.getCachePath();
		File cacheFile = new File(cachePath);
		String imagePath = theme.getImagePath();
		File originalFile = new File(imagePath);
		try {
			// A failed copy is only logged: if the cache file is already gone, the
			// FileNotFoundException is swallowed and the decode below falls back to the image
			// path.
			copyFile(cacheFile, originalFile, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Asks the media scanner to index the copied image so other apps can see it.
		Uri uri = Uri.parse("file://" + originalFile);
		sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
				uri));

		int result;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.exists() ? cachePath : imagePath);
			// A bitmap that cannot be decoded becomes an IOException, so it follows the same fail
			// path as a failure of setBitmap.
			if (bitmap == null) {
				throw new IOException("Wallpaper image cannot be decoded");
			}
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(getApplicationContext());
			wallpaperManager.setBitmap(bitmap);
			if (handler != null) {
				handler.sendEmptyMessage(getApplySuccessCode());
			}
			sendWallpaperChangedBroadcast(getBaseContext(), "local:"
					+ theme.getFileName(), null);
			result = 1;
		} catch (IOException ex) {
			if (handler != null) {
				handler.sendEmptyMessage(getApplyFailCode());
			}
			result = 0;
		} finally {
			// The cache file is removed whether applying succeeded or not, so a later apply of the
			// same theme decodes from the image path.
			if (cacheFile.exists())
				cacheFile.delete();
		}

		return result == 1;
	}
	
	@Override
	protected Bitmap loadThumbnail(WallpaperSource source) {
		OnlineTheme theme = (OnlineTheme) source;
		return loadBitmap(theme);
	}

	/**
	 * Full images are cached under the theme URL and previews under the cover URL.
	 */
	protected Bitmap loadBitmap(OnlineTheme theme) {
		Bitmap bitmap = null;
		bitmap = recycler.get2(theme.getUrl());
		if (!BitmapUtils
				.isUsable(bitmap)) {
			bitmap = recycler.get2(theme.cover);
			if (!BitmapUtils
					.isUsable(bitmap)) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Going past the first slot loads the page before the earliest one fetched, and reaching the
	 * end loads the page after the latest one, until the total is reached: on page 3 of 5 these
	 * request pages 2 and 4.
	 */
	@Override
	protected void onPageUnbound(int position) {
		if (position < 0 && pageSize > 1) {
			pageLoader.request(requestType,
					pageSize - 1, pageHandler);
		} else if (position >= getPosition() && nextIndex < prevIndex) {
			pageLoader.request(requestType,
					nextIndex + 1, pageHandler);
		}
	}

	@Override
	public void onItemRemoved(WallpaperItem source) {
		if (source instanceof BaseImageItem) {
			BaseImageItem theme = (BaseImageItem) source;
			// The thumbnail is cached under the item's key whatever happens next.
			recycler.put(source.getKey(), source.thumbnail);
			// The same slot test as the local page's loadThumbnail, with widthPx and heightPx as
			// the two operands; the preview is posted to the UI thread only while no full image
			// for the item's URL is cached.
			if (theme.widthPx
					- gallery.getCurrentPage() == theme.heightPx
					&& !recycler.isCached(theme.getUrl())) {
				runOnUiThread(new PreviewBitmapRunnable(this, theme));
			}
		}
	}

	@Override
	protected void onPageSelected(int position) {
		loadingHelper.reset();
		// Apply stays off for this position until loadItem finds the full image cached or a load
		// completes through setImageLoaded.
		refreshApplyButtonAt(false, position);
		loadItem(position, null);
	}

	@Override
	protected void onPreInit() {
		// Both loaders must exist before the gallery asks for thumbnails or pages, because
		// loadThumbnail and onPageUnbound use them without null checks.
		pageLoader = new RemoteRequester(this);
		wallpaperLoader = WorkerThreads.startThread(this,
				StorePaths.previewDir,
				this);
	}

	@Override
	protected void loadWallpapers() {
		Intent intent = getIntent();
		requestType = intent.getStringExtra("REQUEST_TYPE");
		String data = intent.getStringExtra("EXTRA_KEY_DATA");
		// Without initial data the page finishes at once and the wallpaper list is never built.
		if (data == null) {
			finish();
			return;
		}
		parseIntentData(data);
	}

	/**
	 * The full image of the current page is in: apply can be used.
	 */
	void setImageLoaded(boolean loaded) {
		refreshApplyButton(loaded);
	}

	@Override
	protected boolean needsPermission() {
		return true;
	}

	@Override
	protected int getApplySuccessCode() {
		return 100;
	}

	@Override
	protected void onApplySuccess() {
		// Unlike the local page, a successful apply shows a message and keeps the page open.
		MessageUtil.showMessage(this, 6);
	}

	@Override
	protected int getApplyFailCode() {
		return 101;
	}

	@Override
	protected void onApplyFailure() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FeatureSwitch.isEnabled("J7", true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the thumbnail worker started in onPreInit.
		WorkerThreads.stopThread(wallpaperLoader);
		if (cacheFile != null) {
			FileUtils.deleteFile(cacheFile);
			cacheFile = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if ((isFinishing()) && (cacheFile != null)) {
			FileUtils.deleteFile(cacheFile);
			cacheFile = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen interrupts any download and cancels any decode; a later page
		// selection starts the load again through loadItem.
		if (downloadThread != null) {
			downloadThread.interrupt();
		}
		if (decodeTask != null) {
			decodeTask.cancel(true);
		}
	}
}
