package com.obsadex.android.guopi.activities;

/**
 * Convenience listener class for listening to size change of a view.
 */
public interface SizeListener {
	/**
	 * Called each time the view gets a width and height above zero.
	 */
	public void onSizeAvailable();
}
