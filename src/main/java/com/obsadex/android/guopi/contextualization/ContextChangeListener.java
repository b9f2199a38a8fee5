/*
 * Callbacks an agent uses to report a definite or possible change of context.
 */
package com.obsadex.android.guopi.contextualization;

public interface ContextChangeListener {
	public void onContextChanged(int flags);
	public void onContextMightChange(int flags);
}
