/*
 * Handles both buttons of the LocalWallpaper removal dialog. The positive button deletes the file
 * and notifies the optional callback; any other button only dismisses the dialog.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.DialogInterface;

class RemoveClickListener implements DialogInterface.OnClickListener {
    final LocalWallpaper wallpaper;

    RemoveClickListener(LocalWallpaper wallpaper, ThemeDeleteCallback callback) {
        this.wallpaper = wallpaper;
        this.callback = callback;
    }

    private final ThemeDeleteCallback callback;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            wallpaper.deleteFile();
            // The file is deleted even when no callback was given.
            if (callback != null) {
                callback.onThemeDeleted(wallpaper);
            }
        }
        else {
            dialog.dismiss();
        }
    }
}
