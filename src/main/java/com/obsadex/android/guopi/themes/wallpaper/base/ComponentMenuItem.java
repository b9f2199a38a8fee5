/*
 * Menu entry that adds an activity component to the label and icon it inherits;
 * WallpaperMenuAdapter fills all three.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.ComponentName;

public class ComponentMenuItem extends MenuItem2 {
    public ComponentName component;

    final WallpaperMenuAdapter adapter2;

    public ComponentMenuItem(WallpaperMenuAdapter adapter2) {
        super(adapter2, null);
        this.adapter2 = adapter2;
    }
}
