/*
 * Base for each wallpaper choice shown in the picker. loadAll collects wallpapers from local
 * files, downloads, zip packages and built-in drawables. It keeps those whose exists2 is true and
 * sorts them with ThemeOrderComparator. The selected wallpaper is one static name shared by all
 * instances: setCurrentName sets it and each subclass's isSelected reads it. Bitmaps come from the
 * subclass load hooks and are cached behind soft references, so memory pressure can drop them;
 * recycle frees both caches.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 壁纸的信息封装类
 * 
 */
public abstract class Theme implements ImageSource, WallpaperSource {
	protected String themeName;
	private SoftReference thumbnailRef, wallpaperRef;
	/**
	 * Holds the selected wallpaper name for the whole process, so every instance sees the same
	 * value.
	 */
	private static String currentName;
	protected Context context;
	protected static final Comparator comparator = new ThemeOrderComparator();

	public static void setCurrentName(String screensaverName, Context context) {
		currentName = screensaverName;
	}

	public Theme(Context context, String themeName) {
		this.context = context;
		this.themeName = themeName;
	}

	private static void recycleBitmap(SoftReference ref) {
		// Only a bitmap that is still referenced is recycled. The reference is then cleared, so
		// later getters reload rather than hand out a recycled bitmap.
		if (ref != null && ref.get() != null) {
			Bitmap b = (Bitmap) ref.get();
			if (!b.isRecycled()) {
				b.recycle();
			}
			ref.enqueue();
			ref.clear();
		}
	}

	/**
	 * 汇总所有存在的壁纸并排序
	 * 
	 * @param context
	 * @return List<Theme>
	 */
	public static List loadAll(Context context) {
		ArrayList ret = new ArrayList();
		List wallpapers = LocalWallpaper.loadAll2(context);
		Iterator it = wallpapers.iterator();
		while (it.hasNext()) {
			Theme theme = (Theme) it.next();
			if (theme.exists2()) {
				ret.add(theme);
			}
		}

		List downloadeds = ThemeWallpaperItem.listItems(context);
		it = downloadeds.iterator();
		while (it.hasNext()) {
			Theme theme = (Theme) it.next();
			if (theme.exists2()) {
				ret.add(theme);
			}
		}

		List attacheds = AttachedTheme.loadAttachedThemes(context);
		it = attacheds.iterator();
		while (it.hasNext()) {
			Theme theme = (Theme) it.next();
			if (theme.exists2()) {
				ret.add(theme);
			}
		}

		List dafaults = DefaultTheme.listDefaults(context);
		it = dafaults.iterator();
		while (it.hasNext()) {
			Theme theme = (Theme) it.next();
			if (theme.exists2()) {
				ret.add(theme);
			}
		}
		DefaultWallpaperTheme defaultTheme = new DefaultWallpaperTheme(context);
		if (defaultTheme.exists2()) {
			// Putting it at the front does not fix its final place, because the sort below
			// reorders the whole list.
			ret.add(0, defaultTheme);
		}

		Collections.sort(ret, comparator);
		return ret;
	}

	/**
	 * 获得当前壁纸名，未设置时为空串
	 * 
	 * @param context
	 * @return String
	 */
	public static String getCurrentName(Context context) {
		// A missing name becomes an empty string, so callers never receive null.
		if (currentName == null) {
			currentName = "";
		}
		return currentName;
	}

	/**
	 * 去掉分类前缀，没有已知前缀时返回 null
	 * 
	 * @param dirtyName
	 * @return String
	 */
	public static String stripPrefix(String dirtyName) {
		if (!TextUtils.isEmpty(dirtyName) && (dirtyName.startsWith("default-") ||
				dirtyName.startsWith("attached-") || dirtyName.startsWith("zip_attached-") || 
				dirtyName.startsWith("downloaded-"))) {
			// Only the first dash is cut, so downloaded-a-b gives a-b and zip_attached-x gives x.
			int index = dirtyName.indexOf("-");
			return dirtyName.substring(index + 1);
		}
		return null;
	}

	public abstract void confirmDelete(ThemeDeleteCallback callback);

	@Override
	public abstract boolean isAvailable();

	@Override
	public abstract boolean isSelected();

	public abstract boolean exists2();

	protected abstract Bitmap loadThumbnail();

	protected abstract Bitmap loadWallpaper();
	
	public abstract long getTimestamp();

	public final Bitmap getThumbnail2() {
		Bitmap b = null;
		if (thumbnailRef == null) {
			b = null;
		} else {
			b = (Bitmap) thumbnailRef.get();
		}
		// A null result from loadThumbnail is cached as well, so the next call tries to load
		// again.
		if (b == null || b.isRecycled()) {
			b = loadThumbnail();
			thumbnailRef = new SoftReference(b);
		}
		return b;
	}

	@Override
	public final Bitmap getThumbnail() {
		return wallpaperRef == null ? null : (Bitmap) wallpaperRef.get();
	}

	@Override
	public String getTitle() {
		return themeName;
	}

	@Override
	public final Bitmap getPreview() {
		// The wallpaper cached by an earlier call is reused until it is dropped or recycled.
		Bitmap b = getThumbnail();
		if (b == null || b.isRecycled()) {
			b = loadWallpaper();
			wallpaperRef = new SoftReference(b);
		}
		return b;
	}
	
	@Override
	public void recycle() {
		recycleBitmap(thumbnailRef);
		recycleBitmap(wallpaperRef);
	}
	
	protected void resetIfApplied() {
		// Subclasses call this after deleting their file, so removing the applied wallpaper
		// switches to the custom wallpaper.
		if (isSelected()) {
			CustomWallpaper.setAsCurrent(context);
		}
	}
}
