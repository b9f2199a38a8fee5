/*
 * Wraps a wallpaper carried inside an unpacked zip theme package. Its images are read through a
 * ThemePreview, and its folder and package state through the owning ZipTheme. loadAttachedThemes
 * asks each zip package for its wallpaper. confirmDelete opens a dialog whose listener calls
 * delete. delete removes the package folder, switches wallpaper if this one was applied, and then
 * broadcasts the removal.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 由 zip 主题包提供的壁纸
 */
public class AttachedTheme extends Theme{
	private ZipTheme zipTheme;
	private ThemePreview preview;
	private long timestamp;
	
	/**
	 * 从所有 zip 主题包中取出各自的壁纸
	 * 
	 * @param context
	 * @return List<Theme>
	 */
	public static List loadAttachedThemes(Context context) {
		// Packages whose getTheme returns null give no wallpaper and are skipped; the rest keep
		// the order that loadZipThemes sorted them into.
		List themes = ZipTheme.loadZipThemes(context);
		List ret = new ArrayList(themes.size());
		Iterator it = themes.iterator();
		while (it.hasNext()) {
			ThemeItem theme = (ThemeItem) it.next();
			Theme t = theme.getTheme();
			if (t != null) {
				ret.add(t);
			}
		}

		return ret;
	}

	/**
	 * The wallpaper named name that zipTheme carries; its images come from preview.
	 */
	protected AttachedTheme(Context context, String name, ZipTheme zipTheme, ThemePreview preview, long timestamp) {
		super(context, name);
		this.zipTheme = zipTheme;
		this.preview = preview;
		this.timestamp = timestamp;
	}
	
	/**
	 * 弹出确认框，确认后删除该主题
	 */
	@Override
	public void confirmDelete(ThemeDeleteCallback callback) {
		AttachedDeleteListener click = new AttachedDeleteListener(this, callback);
		// The same listener is passed with both button labels, and it tells the buttons apart by
		// the button code.
		DialogUtils.createDialogWithCancel(context, context.getString(2131492899), context.getString(2131492900, zipTheme.getInfo().title), context.getString(2131492884), click, context.getString(2131492885), click);
	}

	@Override
	public boolean isAvailable() {
		// The wallpaper can be deleted only while neither it nor its package is in use.
		return !isSelected() && !zipTheme.isCurrent();
	}

	@Override
	public boolean isSelected() {
		String currentName = getCurrentName(context);
		// When no wallpaper name is recorded, selection falls back to whether the package itself
		// is current.
		return TextUtils.isEmpty(currentName) ? zipTheme.isCurrent() : currentName.equals(themeName);
	}

	public void delete() {
		// The package path is removed before resetIfApplied runs. Receivers of the broadcast get
		// the package name under the package_name extra.
		FileUtils.deleteFile(new File(zipTheme.getPath2()));
		resetIfApplied();
		Intent intent = new Intent();
		intent.setAction("theme_zip_removed");
		intent.putExtra("package_name", zipTheme.getName());
		context.sendBroadcast(intent);
	}

	@Override
	public boolean exists2() {
		return preview.isAvailable();
	}

	@Override
	public Bitmap loadThumbnail() {
		return preview.getThumbnail();
	}

	@Override
	public Bitmap loadWallpaper() {
		return preview.getWallpaper();
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}
}
