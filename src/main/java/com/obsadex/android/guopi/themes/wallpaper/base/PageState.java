/*
 * Holder for a page count and a BitmapCache that is created together with the state.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

class PageState {
    public int pageCount;

    public BitmapCache cache = new BitmapCache(null);

    private PageState() {
    }

    PageState(Object unused) {
        this();
    }
}
