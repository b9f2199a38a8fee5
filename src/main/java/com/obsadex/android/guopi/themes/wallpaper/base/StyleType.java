package com.obsadex.android.guopi.themes.wallpaper.base;

/**
 * The "type" number of a style item (StyleItem) as the store sends it.
 */
public final class StyleType {

	public final int value;

	private StyleType(int value) {
		this.value = value;
	}

	/**
	 * Each call makes a new instance, so compare value rather than references.
	 */
	public static StyleType fromValue(int value) {
		return new StyleType(value);
	}
}
