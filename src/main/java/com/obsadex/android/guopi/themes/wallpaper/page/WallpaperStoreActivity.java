/*
 * A single-fragment screen whose only content is a new WallpaperOnlineFragment.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.support.v4.app.Fragment;

import com.obsadex.android.guopi.themes.base.activity.SingleFragmentActivity;

public class WallpaperStoreActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return new WallpaperOnlineFragment();
	}
}
