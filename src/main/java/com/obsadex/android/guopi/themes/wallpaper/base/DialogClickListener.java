package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * A button or list item of a DialogBuilder dialog: calls the listener with the button code (or the
 * item position) and closes the dialog, as an alert dialog does.
 */
class DialogClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final DialogInterface dialog;
	private final int which;
	private final DialogInterface.OnClickListener listener;

	/**
	 * which is passed to the listener on a button click; list items pass their position instead.
	 */
	DialogClickListener(DialogInterface dialog, int which, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.which = which;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(dialog, which);
		}
		// Dismissed even without a listener, so a button with none still closes the dialog.
		dialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (listener != null) {
			listener.onClick(dialog, position);
		}
		dialog.dismiss();
	}
}
