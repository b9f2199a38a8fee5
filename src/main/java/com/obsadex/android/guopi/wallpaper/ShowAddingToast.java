/*
 * Long reminder toast posted four seconds after addWallpaper starts, unless an
 * AddLocalWallpaperTask with select set removes it first.
 */
package com.obsadex.android.guopi.wallpaper;

import android.widget.Toast;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.guopi.R;

class ShowAddingToast implements Runnable {
	final ProviderRegistry manager;

	ShowAddingToast(ProviderRegistry m) {
		manager = m;
	}

	@Override
	public void run() {
		Toast.makeText(manager.context,
				ResourceUtils.getString(manager.context, R.string.wallpaper_adding_still),
				Toast.LENGTH_LONG).show();
	}

}
