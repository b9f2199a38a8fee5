/*
 * Host contract used by the lifecycle bridge for the data store, refresh and init requests, and
 * connectivity and layout-mode queries.
 */
package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.model.WidgetInstance;

public interface LifeCycleHost extends HostContext {
	
	public WidgetInstance getDataStore();
	
	public void refreshWidget();
	
	public boolean isConnectionAvailable();
	
	public boolean isInLayoutMode();
	
	public boolean isLayoutEditing();
	
	public void initWidget();
		
	
}
