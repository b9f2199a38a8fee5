/*
 * Switcher callbacks: onReset after a wallpaper load, onReady once its contrast data exists.
 */
package com.obsadex.android.guopi.core;

public interface SwitcherListener {
	public void onReset();

	public void onReady();
}
