package com.obsadex.android.guopi.themes.wallpaper.base;

public class WallpaperType extends ResourceType {
    public WallpaperType() {
        super(ResourceDirs.wallpaperDir);
    }

    @Override
    public String toString() {
        return "wallpaper";
    }
}
