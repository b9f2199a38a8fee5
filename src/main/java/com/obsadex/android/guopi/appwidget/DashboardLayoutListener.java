package com.obsadex.android.guopi.appwidget;

/**
 * Interface for the callback that represents when the dashboard layout view has
 * been dismissed.
 */
public interface DashboardLayoutListener {
	/**
	 * Called to indicate that the dashboard layout view has been dismissed.
	 */
	public void onDismiss();
}// DashboardLayoutListener
