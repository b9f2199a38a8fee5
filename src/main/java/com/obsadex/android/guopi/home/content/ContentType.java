package com.obsadex.android.guopi.home.content;

/**
 * What the content area under the dashboard shows.
 */
public enum ContentType {
	/**
	 * NONE leaves the content area empty.
	 */
	NONE, APPS, WIDGETS, WALLPAPERS
}
