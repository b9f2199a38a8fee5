/*
 * Built-in wallpaper backed by an app drawable. It offers no delete, is never available, always
 * exists and has timestamp 0. Each bitmap is decoded from the resource, with one fallback attempt.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultTheme extends Theme {
	protected int resourceId;

	public DefaultTheme(Context context) {
		this(context, "default_workspace_bg", R.drawable.default_workspace_bg);
	}

	public DefaultTheme(Context context, String themeToken, int resId) {
		// The theme name is the token with a default- prefix. For example, default_workspace_bg
		// becomes default-default_workspace_bg, which stripPrefix turns back into the token.
		super(context, makeId(themeToken));
		this.resourceId = resId;
	}

	public static String makeId(String token) {
		return "default" + "-" + token;
	}

	/**
	 * 查看自带的默认壁纸
	 * 
	 * @param context
	 * @return List<DefaultTheme>
	 */
	public static List listDefaults(Context context) {
		// Only the one built-in drawable is listed.
		List list = new ArrayList();
		list.add(new DefaultTheme(context));
		return list;
	}

	/**
	 * A built-in wallpaper has nothing to delete, so no dialog is shown and the callback is never
	 * called.
	 */
	@Override
	public void confirmDelete(ThemeDeleteCallback callback) {
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public boolean isSelected() {
		String currentName = getCurrentName(context);
		// An empty current name means nothing is recorded, so a built-in wallpaper then counts as
		// not selected.
		return TextUtils.isEmpty(currentName) ? false : currentName
				.equals(themeName);
	}

	@Override
	public boolean exists2() {
		return true;
	}

	@Override
	public Bitmap loadThumbnail() {
		Bitmap bitmap = null;
		try {
			// Any Throwable, such as an out-of-memory error, triggers one retry with 2 instead of
			// 1. If the retry also throws, null is returned.
			bitmap = BitmapUtils.decodeResource(context.getResources(),
					resourceId, 1, false);
		} catch (Throwable e) {
			try {
				bitmap = BitmapUtils.decodeResource(context.getResources(),
						resourceId, 2, false);
			} catch (Throwable e1) {
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap loadWallpaper() {
		Bitmap bitmap = null;
		try {
			// Follows the same pattern as the thumbnail, starting at 2 and retrying with 4.
			bitmap = BitmapUtils.decodeResource(context.getResources(),
					resourceId, 2, false);
		} catch (Throwable e) {
			try {
				bitmap = BitmapUtils.decodeResource(context.getResources(),
						resourceId, 4, false);
			} catch (Throwable e1) {
			}
		}
		return bitmap;
	}

	@Override
	public long getTimestamp() {
		return 0;
	}

}
