/*
 * Capabilities that dashboard and feature rules can grant to matching items.
 */
package com.obsadex.android.guopi;

public enum DashboardFeature {
	LOCAL_FILE_ACCESS, FEATURED_IN_WIDGET_LIST, FEATURED_IN_LIST
}
