/*
 * Fragments that implement this receive hide and show calls from WallpaperPagerAdapter when the
 * visible page changes.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface PageLifecycle {
    public void onPageHidden();

    public void onPageShown();
}
