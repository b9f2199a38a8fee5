package com.obsadex.android.guopi.activities.ui;

import android.content.Context;

/**
 * Decides whether a preference row's switch may take a new state; a row names its checker class
 * in its layout (prefChecker) and loads it with a public no-argument constructor.
 */
public interface PreferenceChecker {
	/**
	 * checked is the state asked for; the result says whether the switch may take it.
	 */
	boolean check(Context context, boolean checked);
}
