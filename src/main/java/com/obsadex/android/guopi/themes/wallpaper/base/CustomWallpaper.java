/*
 * Fixed theme entry under the name "custom_wallpaper" that has no file, thumbnail, wallpaper
 * bitmap or timestamp, and whose delete confirmation does nothing. Its only effect is to record
 * "custom_wallpaper" as the current theme name through Theme.setCurrentName. isSelected compares
 * that stored name with themeName, so it turns true after apply or setAsCurrent.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.obsadex.guopi.R;

public class CustomWallpaper extends Theme {

    public CustomWallpaper(Context context) {
        super(context, "custom_wallpaper");
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return Theme.getCurrentName(context).equals(themeName);
    }

    /**
     * Static counterpart of apply, for callers that have no instance.
     */
    public static void setAsCurrent(Context context) {
        Theme.setCurrentName("custom_wallpaper", context);
    }

    public Drawable getIconDrawable() {
        return context.getResources().getDrawable(R.drawable.custom_wallpaper);
    }

    @Override
    public boolean exists2() {
        return false;
    }

    @Override
    protected Bitmap loadThumbnail() {
        return null;
    }

    @Override
    protected Bitmap loadWallpaper() {
        return null;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public void confirmDelete(ThemeDeleteCallback callback) {
    }

    public Drawable getPlaceholder() {
        // Opaque solid colour drawn in place of a thumbnail.
        return new ColorDrawable(0xFFF6B805);
    }

    public void apply() {
        Theme.setCurrentName("custom_wallpaper", context);
    }
}
