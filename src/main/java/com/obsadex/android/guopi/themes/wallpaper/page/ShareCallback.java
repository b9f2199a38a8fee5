/*
 * Callback for the share dialog that WallpaperPreviewBase.shareWallpaper opens; it holds the page
 * that opened the dialog.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import com.obsadex.android.guopi.themes.wallpaper.base.DialogCallback;

class ShareCallback
    implements DialogCallback
{

    final WallpaperPreviewBase page;

    ShareCallback(WallpaperPreviewBase wallpaperpreviewbase)
    {
        page = wallpaperpreviewbase;
    }
}
