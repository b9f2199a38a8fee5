/*
 * Callbacks for the start, fractional progress and end of an operation.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface ProgressListener {
	void onStart2();
	void onProgress(float progress);
	void onComplete();
}
