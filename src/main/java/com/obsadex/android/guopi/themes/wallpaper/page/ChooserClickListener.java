/*
 * Dialog click listener for the wallpaper-app chooser that LocalWallpaperFragment shows when
 * several apps can set a gallery wallpaper. When the tapped row's adapter item is a
 * ComponentMenuItem, it becomes an explicit SET_WALLPAPER intent. The fragment launches that
 * intent with request code 2.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.content.DialogInterface;
import android.content.Intent;

import com.obsadex.android.guopi.themes.wallpaper.base.ComponentMenuItem;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperMenuAdapter;

class ChooserClickListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Object item = adapter.getItem(which);
        // Rows whose item is not a ComponentMenuItem are ignored, and the tap starts nothing.
        if(item instanceof ComponentMenuItem)
        {
            ComponentMenuItem menuItem = (ComponentMenuItem)item;
            Intent intent = new Intent("android.intent.action.SET_WALLPAPER");
            intent.setComponent(menuItem.component);
            LocalWallpaperFragment.startForResult(owner, intent);
        }
    }

    final LocalWallpaperFragment owner;
    private final WallpaperMenuAdapter adapter;

    ChooserClickListener(LocalWallpaperFragment localwallpaperfragment, WallpaperMenuAdapter wallpapermenuadapter)
    {
        super();
        owner = localwallpaperfragment;
        adapter = wallpapermenuadapter;
    }
}
