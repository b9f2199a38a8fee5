/*
 * Two-column grid adapter for the local wallpaper list that inflates its rows from
 * theme_local_wallpaper_list_row. It gives each cell a WallpaperGridHolder built with the owning
 * fragment.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.content.Context;
import android.view.View;

import com.obsadex.android.guopi.themes.wallpaper.base.CellHolder;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperGridAdapter;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperGridHolder;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperItem;
import com.obsadex.guopi.R;

class LocalWallpaperAdapter extends WallpaperGridAdapter
{

    @Override
    public CellHolder createHolder(View view)
    {
        return new WallpaperGridHolder(owner, view);
    }

    @Override
    public void onItemSelected(WallpaperItem item)
    {
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public int getItemLayout()
    {
        return R.layout.theme_local_wallpaper_list_row;
    }

    /**
     * The fragment that created this adapter, passed to every holder it creates.
     */
    final LocalWallpaperFragment owner;

    LocalWallpaperAdapter(LocalWallpaperFragment localwallpaperfragment, Context context)
    {
        super(context);
        owner = localwallpaperfragment;
    }
}
