/*
 * Dialog positive-button handler that asks the shared LaunchableAppCatalogue instance to remove
 * the folder held in the owning DropHandler's linkedFolder, passing true as the second argument.
 */
package com.obsadex.android.guopi.drag;

import android.content.DialogInterface;

import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;

class ConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {
	final DropHandler owner;
	
	ConfirmDeleteListener(DropHandler dropHandler) {
		owner = dropHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LaunchableAppCatalogue.peekInstance().removeFolder(owner.linkedFolder, true);
	}
}
