package com.obsadex.android.guopi.editor;

/**
 * Which panel the editor shows under the dashboard.
 */
public enum EditPanel {
	NONE, WIDGETS, WALLPAPERS;

	/**
	 * An ordinal outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	public static EditPanel fromOrdinal(int ordinal) {
		return values()[ordinal];
	}
}
