/*
 * Sort orders a folder can use; FolderItem starts at NORMAL.
 */
package com.obsadex.android.guopi.model;

public enum SortType {

	NORMAL,
	
	RECENT_USED,
	
	RECENT_ADDED,
	
	SMART
	
}
