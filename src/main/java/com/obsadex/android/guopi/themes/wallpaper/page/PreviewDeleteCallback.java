/*
 * Delete callback for the local preview activity. Whenever any theme is reported deleted, it asks
 * that activity to refresh through refreshAfterDelete, whatever the theme was.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import com.obsadex.android.guopi.themes.wallpaper.base.Theme;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeDeleteCallback;

class PreviewDeleteCallback
    implements ThemeDeleteCallback
{

    @Override
    public void onThemeDeleted(Theme theme)
    {
        activity.refreshAfterDelete();
    }

    final WallpaperLocalPreviewActivity activity;

    PreviewDeleteCallback(WallpaperLocalPreviewActivity wallpaperlocalpreviewactivity)
    {
        activity = wallpaperlocalpreviewactivity;
    }
}
