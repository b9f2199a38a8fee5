/*
 * Handles the buttons of the delete dialog for a wallpaper that comes from a zip package. The
 * positive button deletes the theme and then notifies the callback, if one was given. Any other
 * button only dismisses the dialog.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.DialogInterface;

class AttachedDeleteListener implements DialogInterface.OnClickListener {

	final AttachedTheme theme;
	private final ThemeDeleteCallback callback;

	AttachedDeleteListener(AttachedTheme theme, ThemeDeleteCallback callback) {
		this.theme = theme;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// BUTTON1 carries the same code as BUTTON_POSITIVE.
		if (which == DialogInterface.BUTTON1) {
			theme.delete();
			if (callback != null) {
				callback.onThemeDeleted(theme);
			}
		} else {
			dialog.dismiss();
		}
	}
}
