/*
 * One object implementing this interface satisfies the casts in DataInterface (StateHost),
 * WidgetLifecycleDispatcher (LifeCycleHost) and the UI tasks (InterfaceAdapter). It also adds
 * title and running-state queries.
 */
package com.obsadex.android.guopi.webview.host;

import com.obsadex.android.guopi.webbridge.DevModeHost;
import com.obsadex.android.guopi.webbridge.InterfaceAdapter;
import com.obsadex.android.guopi.webbridge.LifeCycleHost;
import com.obsadex.android.guopi.webbridge.RenderHost;
import com.obsadex.android.guopi.webbridge.StateHost;
import com.obsadex.android.guopi.webbridge.WidgetHost;

public interface JsApiAdapter 
extends 
InterfaceAdapter, 
LifeCycleHost, 
StateHost,
DevModeHost,
WidgetHost, 
RenderHost {
	
	public String getTitle();
	
	public boolean isRunning();
	

	
	
}
