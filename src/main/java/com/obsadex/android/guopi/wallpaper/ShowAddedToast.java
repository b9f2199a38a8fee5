/*
 * Short toast confirming that a wallpaper was added. It is posted one second after an
 * AddLocalWallpaperTask with select set, and reads manager.context when it runs.
 */
package com.obsadex.android.guopi.wallpaper;

import android.widget.Toast;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.guopi.R;

class ShowAddedToast implements Runnable {
	final ProviderRegistry manager;

	ShowAddedToast(ProviderRegistry m) {
		manager = m;
	}

	@Override
	public void run() {
		Toast.makeText(manager.context,
				ResourceUtils.getString(manager.context, R.string.wallpaper_added),
				Toast.LENGTH_SHORT).show();
	}

}
