package com.obsadex.android.guopi.themes.wallpaper.base;

/**
 * How ToastUtils treats its toasts: a toast is built on the application context, so none is shown
 * without one, and each new toast replaces the one before it.
 */
public class ScrimView {

	/**
	 * Both answers are constant; every toast ToastUtils shows follows them.
	 */
	public static boolean isApplicationContextRequired() {
		return true;
	}

	public static boolean keepsPreviousToast() {
		return false;
	}
}
