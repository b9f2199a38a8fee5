/*
 * Online wallpaper fragment for a single item. Its URL is the EXTRA_KEY_ID string from the host
 * activity's intent, its title is themeType "7", and extra loading is turned off.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

public class WallpaperDetailFragment extends WallpaperOnlineFragment
{

    public WallpaperDetailFragment()
    {
        themeType = "7";
    }

    @Override
    public String getTitle()
    {
        return themeType;
    }

    @Override
    protected String getUrl()
    {
        return activity.getIntent().getStringExtra("EXTRA_KEY_ID");
    }

    @Override
    public boolean showMoreLoading()
    {
        return false;
    }

    private String themeType;
}
