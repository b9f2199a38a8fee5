/*
 * Callbacks Model fires when loading or saving of the user model starts.
 */
package com.obsadex.android.guopi.model;

public interface LoadSaveListener {
	
	public void onLoadStart();
	public void onSaveStart();

}
