/*
 * Base for grid wallpaper items that keeps the owning adapter, the source theme and two integer
 * positions, and leaves the display name to subclasses.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public abstract class AbstractWallpaperItem extends WallpaperItem {

    public int index;
    public int position;
    public ThemeInfo source;
    final ImageGridAdapter owner;

    public AbstractWallpaperItem(ImageGridAdapter owner, int position, int index, ThemeInfo source) {
        this.owner = owner;
        this.index = position;
        this.source = source;
        this.position = index;
    }

    public abstract String getName();
}
