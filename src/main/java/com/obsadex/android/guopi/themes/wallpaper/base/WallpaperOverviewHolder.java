/*
 * Binds wallpaper groups into a WallpaperOnlineOverviewItem for the grid; each slot index is the
 * sum of columnIndex and rowIndex, and setItem only swaps one slot's name and bitmap.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;
import android.view.View;

import com.obsadex.android.guopi.themes.wallpaper.ui.WallpaperOnlineOverviewItem;
import com.obsadex.android.guopi.themes.wallpaper.page.WallpaperOnlineFragment;

import java.util.Map;

public class WallpaperOverviewHolder implements GridBinder {

	 public WallpaperOnlineOverviewItem itemView;
	 final WallpaperOnlineFragment page;
	 
	 public WallpaperOverviewHolder(WallpaperOnlineFragment wallpaperonlinefragment, View view){
		page = wallpaperonlinefragment;
	    itemView = (WallpaperOnlineOverviewItem)view;
	 }

	 @Override
	public void setEmpty(int rowIndex, int columnIndex) {
		itemView.clearImages(columnIndex + 1 * rowIndex);
		itemView.setTag(null);
	}
	
	@Override
	public void setItem(int rowIndex, int columnIndex, String name1, Bitmap bitmap) {
		itemView.updateImage(columnIndex + 1 * rowIndex, name1, bitmap);
	}
	
	 /**
	  * The view is tagged with the group and its clicks go to the fragment; setEmpty clears the
	  * tag again.
	  */
	 public void bindItem(int rowIndex, int columnIndex, Map map, ThemeGroup themegroup){
		itemView.bind(columnIndex + 1 * rowIndex, page.showMoreLoading(), map, themegroup);
	    itemView.setTag(themegroup);
	    itemView.setOnClickListener(page);
	 }

	@Override
	public void setItemWithTag(int rowIndex, int columnIndex, Map map, Object obj) {
		// Expects a ThemeGroup; any other tag fails the cast.
		bindItem(rowIndex, columnIndex, map, (ThemeGroup) obj);
	}
}
