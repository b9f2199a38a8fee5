package com.obsadex.android.guopi.core;

/**
 * The drawn state of a button.
 */
public enum ButtonState {
	NORMAL, TOUCHING, DISABLED;

	/**
	 * An ordinal outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	public static ButtonState fromOrdinal(int ordinal) {
		return values()[ordinal];
	}
}
