/*
 * Base for menu entries that hold a label, an icon and the adapter that created them. Subclasses
 * must call the two-argument constructor, which ignores its second argument.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.drawable.Drawable;

abstract class MenuItem2 {
    private MenuItem2(WallpaperMenuAdapter adapter) {
        this.adapter = adapter;
    }

    MenuItem2(WallpaperMenuAdapter adapter, Object unused) {
        this(adapter);
    }

    final WallpaperMenuAdapter adapter;

    public CharSequence label;

    public Drawable icon;
}
