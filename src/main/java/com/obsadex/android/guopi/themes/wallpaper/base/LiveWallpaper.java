/*
 * Fixed theme entry named "live_wallpaper" that has no file, bitmaps or timestamp, and whose
 * delete confirmation does nothing. apply stores that name as the current theme. isSelected is
 * true while the stored current name matches themeName.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.obsadex.guopi.R;

public class LiveWallpaper extends Theme {

    public LiveWallpaper(Context context) {
        super(context, "live_wallpaper");
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    public boolean isSelected() {
        return Theme.getCurrentName(context).equals(themeName);
    }

    public Drawable getIconDrawable() {
        return context.getResources().getDrawable(R.drawable.live_wallpaper);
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
        return new ColorDrawable(0xFF12D1EC);
    }

    public void apply() {
        Theme.setCurrentName("live_wallpaper", context);
    }
}
