/*
 * Lists installed theme apps as CustomTheme items, recognising them by a package-name prefix.
 * listInstalled scans each installed application, keeps those that fromPackage accepts, and sorts
 * them with the shared item comparator.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PackageTheme extends CustomTheme {

	protected PackageTheme(Context context, String packageName) {
		super(context, packageName);
	}

	@Override
	public Bitmap loadBitmap(String path, boolean isFile) {
		return null;
	}

	@Override
	public ItemInfo getInfo() {
		return null;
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

	public static PackageTheme fromPackage(Context context, String packageName) {
		// Packages without the theme prefix give null. So does any exception thrown while
		// constructing the item.
		if (packageName.startsWith("com.guopi.launcher.theme.")) {
			try {
				return new PackageTheme(context, packageName);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static List listInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		// Flags value 0 asks for the basic application info of every installed package.
		List apps = pm.getInstalledApplications(0);
		List list = new ArrayList();
		Iterator it = apps.iterator();
		while (it.hasNext()) {
			ApplicationInfo info = (ApplicationInfo) it.next();
			PackageTheme theme = fromPackage(context, info.packageName);
			if (theme != null) {
				list.add(theme);
			}
		}

		// Uses ThemeItem's shared comparator, the same one ZipTheme uses.
		Collections.sort(list, comparator);
		return list;
	}
}
