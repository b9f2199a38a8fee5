/*
 * Dialog negative-button handler that clears the owning DropHandler's linkedFolder, so a cancelled
 * folder delete leaves no folder pending.
 */
package com.obsadex.android.guopi.drag;

import android.content.DialogInterface;

class CancelDeleteListener implements android.content.DialogInterface.OnClickListener {
	final DropHandler owner;
	
	CancelDeleteListener(DropHandler dropHandler) {
		owner = dropHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.linkedFolder = null;
	}
}
