package com.obsadex.android.guopi.widgets;

import android.content.DialogInterface;

/**
 * Click event for the cancel button in the install prompt, dismisses the install prompt
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	/**
	 * Kept but never read; the listener acts only on the dialog passed in.
	 */
	final WidgetInstaller installer;
	
	DismissDialogListener(WidgetInstaller installer){
		this.installer = installer;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the prompt; nothing is downloaded or recorded.
		dialog.dismiss();
	}
}
