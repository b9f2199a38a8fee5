/*
 * Wallpaper backed by a single image file. The file path also serves as the theme name, so
 * selection compares the recorded current name with the path. The timestamp is read once at
 * construction and stays 0 if the file did not exist then. Deleting removes the file and switches
 * away from the wallpaper if it was applied.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 以本地图片文件为壁纸的主题
 */
public class FileTheme extends Theme {
	private final String path;
	private long lastModified = 0;
	
	public FileTheme(Context context, String path) {
		super(context, path);
		this.path = path;
		File f = new File(this.path);
		if (f.exists()) {
			lastModified = f.lastModified();
		}
	}

	@Override
	public void confirmDelete(ThemeDeleteCallback callback) {
		FileDeleteListener click = new FileDeleteListener(this, callback);
		// One listener handles both dialog buttons and checks the button code itself.
		DialogUtils.createDialogWithCancel(context, context.getString(2131492899), context.getString(2131492898), context.getString(2131492884), click, context.getString(2131492885), click);
	}

	@Override
	public boolean isAvailable() {
		return !isSelected();
	}

	@Override
	public boolean isSelected() {
		String currentName = getCurrentName(context);
		// Theme.getCurrentName never returns null, so equals needs no null check here.
		return currentName.equals(themeName);
	}

	public void delete() {
		FileUtils.deleteFile(new File(path));
		resetIfApplied();
	}

	/**
	 * 壁纸文件是否存在
	 * 
	 * @return boolean
	 */
	@Override
	public boolean exists2() {
		return new File(path).exists();
	}

	@Override
	protected Bitmap loadThumbnail() {
		Bitmap bitmap = null;
		try {
			// Retries with 2 after any Throwable, and returns null if both attempts fail.
			bitmap = BitmapUtils.decodeFilePath(path, 1, false);
		} catch (Throwable e) {
			try {
				bitmap = BitmapUtils.decodeFilePath(path, 2, false);
			} catch (Throwable e1) {
			}
		}
		return bitmap;
	}

	@Override
	protected Bitmap loadWallpaper() {
		Bitmap bitmap = null;
		try {
			// Only one attempt is made; any failure yields null.
			bitmap = BitmapUtils.decodeFilePath(path, 4, false);
		} catch (Throwable ignored) {
		}
		return bitmap;
	}

	@Override
	public long getTimestamp() {
		return lastModified;
	}

}
