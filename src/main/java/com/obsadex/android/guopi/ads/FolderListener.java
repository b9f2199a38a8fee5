package com.obsadex.android.guopi.ads;

/**
 * Receives close requests and close-finished events from a folder view.
 */
public interface FolderListener {

	public void onFolderClosed();
	public void onFolderClosing(boolean animate);
}
