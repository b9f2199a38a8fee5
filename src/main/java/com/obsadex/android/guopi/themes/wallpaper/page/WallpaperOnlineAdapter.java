/*
 * Single-column list adapter for online wallpaper collections, with one preload row and a cache
 * size of 5. For each ThemeGroup the keys are just the indexes of the group's wallpapers, written
 * as strings. Each key comes back through buildRequest and becomes a WallpaperOnlineItem for that
 * index. Rows are bound through WallpaperOverviewHolder, with the fragment as owner.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.content.Context;
import android.view.View;

import com.obsadex.android.guopi.themes.wallpaper.base.AbstractWallpaperItem;
import com.obsadex.android.guopi.themes.wallpaper.base.GridBinder;
import com.obsadex.android.guopi.themes.wallpaper.base.ImageGridAdapter;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeGroup;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeInfo;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperOverviewHolder;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.List;

class WallpaperOnlineAdapter extends ImageGridAdapter{
	
	final WallpaperOnlineFragment owner;
	
	WallpaperOnlineAdapter(WallpaperOnlineFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	/**
	 * A group with 3 wallpapers gives the keys "0", "1" and "2"; an empty group gives an empty
	 * list.
	 */
	protected List buildKeys(ThemeGroup group){
		List<String> list = new ArrayList<String>();
		for(int i=0;i<group.wallpapers.size();i++){
			list.add(String.valueOf(i));
		}
		return list;
	}
	
	protected AbstractWallpaperItem createItem(String name, int position, int columnCount, ThemeGroup group){
		int index = Integer.parseInt(name);
		// An index outside the group's list yields null; a name that is not a number throws
		// NumberFormatException from parseInt.
		if(index < 0 || index >= group.wallpapers.size()){
			return null;
		}
		return new WallpaperOnlineItem(this, this, position, columnCount, group, index, name);
	}
	
	@Override
	protected List getImageUrls(ThemeInfo request) {
		return buildKeys((ThemeGroup) request);
	}
	
	@Override
	public GridBinder createHolder(View v) {
		return new WallpaperOverviewHolder(owner, v);
	}
	
	
	@Override
	protected AbstractWallpaperItem buildRequest(String url, int position, int columnCount, ThemeInfo base) {
		return createItem(url, position, columnCount, (ThemeGroup)base);
	}
	@Override
	public int getItemLayoutId() {
		return R.layout.theme_online_wallpaper_list_row;
	}

	@Override
	public int getCacheSize() {
		return 5;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public int getPreloadRows() {
		return 1;
	}

}
