/*
 * Pages through themes stored on the device, applies the chosen one as the system wallpaper and
 * reports back to its caller what happened. loadWallpapers reads the requested title from the
 * intent and builds the list from Theme.loadAll, then the gallery of WallpaperPreviewBase asks for
 * images, which are kept in the shared recycler under "<title>-small" and "<title>-big" keys.
 * Applying goes through performApply, whose handler codes 1 and 2 distinguish success from
 * failure. Each resume and each deletion re-checks the current theme on storage and drops it from
 * the list when its files are gone. exitPage always ends the page with RESULT_OK plus flags for
 * deletions and application.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.obsadex.android.guopi.themes.wallpaper.base.AttachedTheme;
import com.obsadex.android.guopi.themes.wallpaper.base.BitmapUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.FileUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.LocalWallpaper;
import com.obsadex.android.guopi.themes.wallpaper.base.MessageUtil;
import com.obsadex.android.guopi.themes.wallpaper.base.StorageUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.Theme;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeWallpaperItem;
import com.obsadex.android.guopi.themes.wallpaper.base.ToastUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperSource;
import com.obsadex.guopi.R;

import java.io.File;
import java.io.IOException;

public class WallpaperLocalPreviewActivity extends WallpaperPreviewBase {
	private static int sequence = 0;
	private File cacheFile;
	/**
	 * These flags collect what happened during the visit, and exitPage turns each true one into a
	 * boolean extra of the result.
	 */
	private boolean deleted = false;
	private boolean attachedDeleted = false;
	private boolean applied = false;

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

	private void initWallpaperList() {
		wallpapers = Theme.loadAll(this);
		// The online page keeps the total page count and current page number in these fields;
		// setting all three to 1 describes the local list as a single page.
		prevIndex = 1;
		nextIndex = 1;
		pageSize = 1;
		// The loop does not stop at the first hit, so the last theme with a matching title wins;
		// with no match, or no id in the intent, currentIndex keeps its earlier value.
		for (int i = 0; i < wallpapers.size(); ++i) {
			Theme theme = (Theme) wallpapers.get(i);
			if (wallpaperId != null && wallpaperId.equals(theme.getTitle())) {
				currentIndex = i;
			}
		}
	}

	@Override
	protected void loadPreviewImage(ImageView view, WallpaperSource source,
			int key, int current) {
		Theme theme = (Theme) source;
		loadThumbnail(view, theme, key, current);
	}

	protected void loadThumbnail(ImageView view, Theme theme, int key,
			int current) {
		String message = String.valueOf(theme.getTitle());
		Bitmap bitmap = theme.getPreview();
		if (BitmapUtils
				.isUsable(bitmap)) {
			// Stored as "<title>-small", so a theme titled Sea is cached under "Sea-small", the
			// key loadBitmap falls back to.
			recycler
					.put(message + "-" + "small", bitmap);
			// The preview is shown only if this view still belongs to the slot, for example key 5
			// with current page 4 and current 1, and only while no full "-big" bitmap is cached,
			// so a small preview never replaces a full one.
			if (key - gallery.getCurrentPage() == current
					&& !recycler.isCached(message
							+ "-" + "big")) {
				view.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void applyWallpaper(WallpaperSource source) {
		Theme theme = (Theme) source;
		selectWallpaper(theme);
	}

	protected void selectWallpaper(Theme theme) {
		super.applyWallpaper(theme);
	}

	@Override
	public boolean performApply(WallpaperSource source, Activity activity,
			Handler handler) {
		Theme theme = (Theme) source;
		return applyWallpaper(theme, activity, handler);
	}

	public boolean applyWallpaper(Theme theme, Activity activity,
			Handler handler) {
		// Both storage checks send fail code 2 to the handler before returning false, so the
		// caller learns of the failure without a wallpaper being set.
		if (!StorageUtils
				.isMounted()) {
			MessageUtil
					.showSdCardError(activity);
			handler.sendEmptyMessage(getApplyFailCode());
			return false;
		}
		if (!StorageUtils
				.hasFreeSpace(1)) {
			Toast.makeText(activity, R.string.error_sdcard_no_space,
					Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(getApplyFailCode());
			return false;
		}
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(getApplicationContext());
		// Themes that are not LocalWallpaper are applied from their getThumbnail2 bitmap with no
		// change broadcast; a LocalWallpaper is decoded from its file and announced as "local:"
		// plus its file name.
		if (!(theme instanceof LocalWallpaper)) {
			Bitmap bmp = theme.getThumbnail2();
			try {
				wallpaperManager.setBitmap(bmp);
				if (handler != null) {
					handler.sendEmptyMessage(getApplySuccessCode());
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			try {
				Bitmap bitmap = BitmapFactory
						.decodeFile(((LocalWallpaper) theme).getFilePath());
				wallpaperManager.setBitmap(bitmap);
				if (handler != null) {
					handler.sendEmptyMessage(getApplySuccessCode());
				}
				sendWallpaperChangedBroadcast(getBaseContext(), "local:"
						+ ((LocalWallpaper) theme).getFileName(), null);
				return true;
			} catch (IOException ex) {
				if (handler != null) {
					handler.sendEmptyMessage(getApplyFailCode());
				}
				return false;
			}
		}
	}

	@Override
	protected Bitmap loadThumbnail(WallpaperSource source) {
		Theme theme = (Theme) source;
		return loadBitmap(theme);
	}

	/**
	 * Prefers the full "-big" bitmap, falls back to the "-small" preview, and returns null when
	 * neither is usable.
	 */
	protected Bitmap loadBitmap(Theme theme) {
		Bitmap bitmap = null;
		bitmap = recycler
				.get2(String.valueOf(theme.getTitle())
						+ "-" + "big");
		if (!BitmapUtils
				.isUsable(bitmap)) {
			bitmap = recycler
					.get2(String.valueOf(theme.getTitle())
							+ "-" + "small");
			if (!BitmapUtils
					.isUsable(bitmap)) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	@Override
	protected void onPageSelected(int position) {
		Theme theme = (Theme) wallpapers.get(position);
		// The full bitmap is cached as "-big" for loadBitmap, but is drawn and the apply button
		// enabled only if the position is still the gallery's current page when this runs.
		Bitmap bitmap = theme.getThumbnail2();
		if (BitmapUtils
				.isUsable(bitmap)) {
			recycler
					.put(String.valueOf(theme.getTitle())
							+ "-" + "big", bitmap);
			if (position == gallery.getCurrentPage()) {
				mainImage.setImageBitmap(bitmap);
				refreshApplyButton(true);
			}
		}
	}

	@Override
	protected void loadWallpapers() {
		// wallpaperId must be set before initWallpaperList, which uses it to pick the starting
		// index.
		wallpaperId = getIntent().getStringExtra("WallpaperCurrentId");
		initWallpaperList();
	}

	@Override
	protected void exitPage() {
		Intent intent = new Intent();
		if (deleted) {
			intent.putExtra("wallpaper_deleted", true);
		}
		if (attachedDeleted) {
			intent.putExtra("attached_wallpaper_deleted", true);
		}
		if (applied) {
			intent.putExtra("wallpaper_applied", true);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected boolean needsPermission() {
		return false;
	}

	@Override
	protected int getApplySuccessCode() {
		return 1;
	}

	@Override
	protected void onApplySuccess() {
		// applied is set first so the result intent built by exitPage carries wallpaper_applied.
		applied = true;
		exitPage();
	}

	@Override
	protected int getApplyFailCode() {
		return 2;
	}

	@Override
	protected void onApplyFailure() {
	}

	@Override
	protected void onDeleteClicked() {
		// An unavailable theme only gets a toast; otherwise deletion waits for the user to
		// confirm, and PreviewDeleteCallback takes over from there.
		Theme theme = (Theme) getCurrentWallpaper();
		if (theme != null) {
			if (!theme.isAvailable()) {
				ToastUtils
						.show(this, R.string.toast_resource_unavailable);
				return;
			}
			theme.confirmDelete(new PreviewDeleteCallback(this));
		}
	}

	/**
	 * Called once the current theme's files are gone: setupLoadingView drops it from the list,
	 * marks the result as deleted and shows the next one (or closes the page when none is left).
	 */
	void refreshAfterDelete() {
		setupLoadingView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cacheFile != null) {
			FileUtils.deleteFile(cacheFile);
			cacheFile = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing limits this to a page that is closing for good; onDestroy deletes the file
		// in the other cases.
		if ((isFinishing()) && (cacheFile != null)) {
			FileUtils.deleteFile(cacheFile);
			cacheFile = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checking on every resume drops a theme whose files were removed while this page was
		// in the background.
		setupLoadingView();
	}

	protected void setupLoadingView() {
		if (wallpapers != null && currentIndex >= 0
				&& currentIndex < wallpapers.size()) {
			Theme theme = (Theme) wallpapers
					.get(currentIndex);
			// Only the current theme is checked, and only when it no longer exists on storage.
			if (theme != null && !theme.exists2()) {
				wallpapers.remove(currentIndex);
				deleted = true;
				// The flag is OR-ed so that once a theme or attached wallpaper has been removed it
				// stays reported, even if later removals are ordinary themes.
				attachedDeleted |= theme instanceof ThemeWallpaperItem
						|| theme instanceof AttachedTheme;
				if (wallpapers.isEmpty()) {
					exitPage();
				} else {
					// When the removed theme was last, the index steps back: with three themes and
					// index 2 removed, the size becomes 2 and the index 1. Otherwise the same
					// index now holds the theme that followed.
					if (currentIndex == wallpapers.size()) {
						--currentIndex;
					}
					if ((theme =
                            (Theme) wallpapers
                                    .get(currentIndex)) != null) {
						gallery.setCurrentPage(currentIndex, true);
					}
				}
			}
		}
	}
}
