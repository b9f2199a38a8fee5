/*
 * A context monitor that can also be asked to refresh.
 */
package com.obsadex.android.guopi.contextualization.interfaces;

public interface RefreshableMonitor extends ContextMonitor {
	void refresh();
}
