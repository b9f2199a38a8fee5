package com.obsadex.android.guopi.core;

/**
 * What the home screen is doing: the plain dashboard, editing it, choosing a dashboard, switching
 * to another one, or showing all apps.
 */
public enum RootMode {
	/**
	 * SWITCHING is the passage to another dashboard, which is separate from SELECTING one.
	 */
	NORMAL, EDITING, SELECTING, SWITCHING, APPS
}
