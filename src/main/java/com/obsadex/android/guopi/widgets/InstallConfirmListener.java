/*
 * Handles the install button of the install prompt. It shows a toast naming the widget, passes the
 * stored manifest text to the installer's download step, then closes the dialog.
 */
package com.obsadex.android.guopi.widgets;

import android.content.DialogInterface;

import com.obsadex.guopi.R;

/**
 * Click event for the install button in the install prompt, starts the download
 */
class InstallConfirmListener implements DialogInterface.OnClickListener {
	final WidgetInstaller installer;
	private final String name;
	private final String manifest;
	InstallConfirmListener(WidgetInstaller installer, String name, String manifest){
		this.installer = installer;
		this.name = name;
		this.manifest = manifest;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String toast = String.format(installer.context.getResources().getString(R.string.widgetinstall_installprompt_toast), name);
		installer.showToast(toast);
		// downloadUpdate parses this manifest itself and fetches nothing unless its version sorts
		// above the cached copy's.
		installer.downloadUpdate(manifest);
		dialog.dismiss();
	}
}
