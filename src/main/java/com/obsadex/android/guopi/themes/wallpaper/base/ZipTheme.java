/*
 * Theme package unpacked into a folder under customDir, with a folder name that starts with zip_
 * and a package-style name. loadZipThemes scans that folder, and fromName accepts only the
 * expected prefix. exists3 confirms the folder is still there, and the list is sorted with the
 * item comparator. AttachedTheme reads the folder path through getPath2 when it deletes the
 * package.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZipTheme extends CustomTheme {
	protected String path;
	public static final Parcelable.Creator CREATOR = new ItemParcelCreator();

	protected ZipTheme(Context context, String name) {
		super(context, name);
		// customDir already ends in a slash, so the path is the folder joined directly with the
		// name.
		path = customDir + name;
	}


	public ZipTheme(Parcel source) {
		super(source);
		path = customDir + "/" + name;
	}

	@Override
	public Bitmap loadBitmap(String path, boolean isFile) {
		Bitmap bitmap = null;
		// File paths are decoded and sampled down to the shared cell size; other paths are decoded
		// by density.
		if (isFile) {
			bitmap = BitmapUtils.decodeFileSampled(new File(path), cellWidth,
					cellHeight, true);
		} else {
			bitmap = BitmapUtils.decodeFileDensity(path, true);
		}
		return bitmap;
	}
	
	/**
	 * 返回主题信息
	 * 
	 * @return ItemInfo
	 */
	@Override
	public ItemInfo getInfo() {
		if (!hasInfo) {
			hasInfo = true;
		}
		return info;
	}

	@Override
	public Bitmap loadDefaultPreview() {
		return null;
	}

	@Override
	public List listPreviewPaths() {
		return null;
	}

	@Override
	public Theme getTheme() {
		return null;
	}

	/**
	 * 主题目录是否存在
	 * 
	 * @return boolean
	 */
	public boolean exists3() {
		return new File(path).exists();
	}
	
	public String getPath2() {
		return path;
	}

	public static ZipTheme fromName(Context context, String zipName) {
		if (zipName.startsWith("zip_com.guopi.launcher.theme.")) {
			return new ZipTheme(context, zipName);
		}
		return null;
	}
	
	/**
	 * 遍历主题目录下以 zip_ 开头的主题包目录
	 * 
	 * @param context
	 * @return List<ZipTheme>
	 */
	public static List loadZipThemes(Context context) {
		File pDir = new File(customDir);
		File files[] = pDir.listFiles();
		List list = new ArrayList();
		if (files != null) {
			for (File f : files) {
				String zipName;
				// Only directories whose names start with zip_ are considered. fromName narrows
				// this to the full expected prefix, so a folder named zip_other gives null and is
				// skipped.
				if (f.isDirectory() && (zipName = f.getName()).startsWith("zip_")) {
					ZipTheme theme = fromName(context, zipName);
					if (theme != null && theme.exists3()) {
						list.add(theme);
					}
				}
			}
		}

		// Sorted with ThemeItem's shared comparator.
		Collections.sort(list, comparator);
		return list;
	}
}
