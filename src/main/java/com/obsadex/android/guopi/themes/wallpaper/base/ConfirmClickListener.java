/*
 * Routes a ThemeWallpaperItem dialog's buttons: -1, which is DialogInterface.BUTTON_POSITIVE,
 * calls owner.openPreview, and any other button just dismisses the dialog.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ThemeWallpaperItem owner;

    ConfirmClickListener(ThemeWallpaperItem wallpaper) {
        owner = wallpaper;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        if (i == -1)
            owner.openPreview();
        else
            dialog.dismiss();
    }
}
