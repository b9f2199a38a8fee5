/*
 * Appends one wallpaper entry for source to the registry's list and posts a change notice to the
 * registry's handler. With select set, it also cancels the pending still-adding toast and shows
 * the added toast after one second.
 */
package com.obsadex.android.guopi.wallpaper;

import android.content.Context;

public class AddLocalWallpaperTask implements Runnable {
	final ProviderRegistry manager;
	
	private Context context = null;
	public String source = "";
	public boolean select = false;

	public AddLocalWallpaperTask(ProviderRegistry m, Context context,
			String source, boolean select) {
		manager = m;
		this.context = context;
		this.source = source;
		this.select = select;
	}

	@Override
	public void run() {
		if (source.length() > 0) {
			ProviderEntry entry = new ProviderEntry("Wallpaper" + source, source, null);
			manager.wallpapers.add(entry);
			manager.handler.post(new NotifyChangedTask(this));

			if (select) {
				manager.handler.removeCallbacks(manager.addingRunnable);
				manager.handler.postDelayed(manager.addedRunnable, 1000);
			}
		}

	}

}
