/*
 * Handles the buttons of the delete dialog for a local image wallpaper. The positive button
 * (BUTTON1, the same code as BUTTON_POSITIVE) deletes the file and then tells the callback, if one
 * was given. Any other button only dismisses the dialog.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.DialogInterface;

class FileDeleteListener implements DialogInterface.OnClickListener {

    final FileTheme theme;
    private final ThemeDeleteCallback callback;

    FileDeleteListener(FileTheme theme, ThemeDeleteCallback callback) {
        this.theme = theme;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON1) {
            theme.delete();
            if (this.callback == null) {
                return;
            }
            this.callback.onThemeDeleted(this.theme);
        } else {
            dialog.dismiss();
        }
    }
}
