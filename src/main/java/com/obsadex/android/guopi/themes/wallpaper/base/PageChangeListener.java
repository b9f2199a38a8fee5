/*
 * Receives the index of the page that became current.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface PageChangeListener {
    public void onPageChanged(int page);
}
