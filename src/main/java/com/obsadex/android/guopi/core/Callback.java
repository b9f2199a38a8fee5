/*
 * A single completion hook, called with no arguments.
 */
package com.obsadex.android.guopi.core;

public interface Callback {
	public void onComplete();
}
