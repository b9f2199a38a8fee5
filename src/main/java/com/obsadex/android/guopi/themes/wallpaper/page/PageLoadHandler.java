/*
 * Flattens each loaded PagedResult (message 11) into the preview activity's wallpaper list, one
 * ThemeGroup at a time. Only pages next to what is already held are kept: page nextIndex + 1 is
 * appended and page pageSize - 1 is prepended, and each is then recorded as the new edge. Any
 * other page number is dropped.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.os.Handler;
import android.os.Message;

import com.obsadex.android.guopi.themes.wallpaper.base.PagedResult;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeGroup;

import java.util.ArrayList;
import java.util.List;

class PageLoadHandler extends Handler {
	final WallpaperOnlinePreviewActivity activity;

	PageLoadHandler(WallpaperOnlinePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 11 :
			    if(msg.obj != null && msg.obj instanceof PagedResult){
					PagedResult data = (PagedResult) msg.obj;
					int page = data.page;
					List list = data.items;
					if (page == activity.nextIndex + 1) {
						for(int i=0;i<list.size();i++){
							ThemeGroup group = (ThemeGroup) list.get(i);
							activity.wallpapers.addAll(group.wallpapers);
						}
						activity.nextIndex = page;
					} else if (page == activity.pageSize - 1) {
						List array = new ArrayList();
						for(int i=0;i<list.size();i++){
							ThemeGroup group = (ThemeGroup) list.get(i);
							array.addAll(group.wallpapers);
						}
						int size = array.size();
						array.addAll(activity.wallpapers);
						activity.wallpapers = array;
						// Prepending shifts the old items up by size, so 20 new items move item 0
						// to 20; selecting size keeps the same wallpaper on screen.
						activity.gallery.setSelection(size);
						activity.pageSize = page;
					}
			    }
		}
	}
}
