/*
 * Grid item that wraps an ImageSource with an id and a sort order and is keyed by the source's
 * title. The constructor builds a thumbnail provider and a full-image provider over the same
 * source. These replace WallpaperItem's null-returning getters, so loaders can fetch either bitmap
 * from the entry.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

class ThemeEntry extends WallpaperItem {

    public ImageSource data;

    public int id;

    public int order;

    final WallpaperGridAdapter owner;

    @Override
    public String getKey() {
        // Two entries with the same title share a key, and through getCacheKey they also share a
        // cache key.
        return data.getTitle();
    };

    public ThemeEntry(WallpaperGridAdapter owner, int id, int order,
                      ImageSource wallpaper) {
        this.owner = owner;
        this.id = id;
        this.data = wallpaper;
        this.order = order;

        thumbnailSource = new ThumbnailProvider(this, wallpaper);
        fullImageSource = new FullImageProvider(this, wallpaper);
    }

    private BitmapProvider thumbnailSource;

    private BitmapProvider fullImageSource;

    public BitmapProvider getThumbnailSource() {
        return thumbnailSource;
    }

    public BitmapProvider getFullImageSource() {
        return fullImageSource;
    }
}
