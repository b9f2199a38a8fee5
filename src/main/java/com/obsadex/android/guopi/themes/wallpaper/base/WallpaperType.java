/*
 * Resource type for wallpapers, built on LocalWallpaper.WALLPAPER_DIR and printed as "wallpaper".
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public class WallpaperType extends ResourceType {
    public WallpaperType() {
        super(LocalWallpaper.WALLPAPER_DIR);
    }

    @Override
    public String toString() {
        return "wallpaper";
    }
}
