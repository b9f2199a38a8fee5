/*
 * Callback pair the folder grid calls after its contents change and when it requests closing.
 */
package com.obsadex.android.guopi.ads;

public interface CloseFolderListener {

	public void onFolderClosed();
	public void onFolderClosing(boolean animate);
}
