/*
 * Callbacks the stack view uses to report opening, selection, removal, deletion, dismissal, the
 * end of its open animation, and busy changes.
 */
package com.obsadex.android.guopi.dashboard;

import com.obsadex.android.guopi.model.Page;

public interface DashboardStackListener {

	void onDismissed();
	
	void onDashboardOpened(Page dashboard);
	
	void onBusyChanged(boolean busy);
	
	void onDashboardDeleted(Page dashboard);
	
	void onShown();
	
	void onDashboardRemoved(Page dashboard);
	
	void onDashboardSelected(Page dashboard);
}
