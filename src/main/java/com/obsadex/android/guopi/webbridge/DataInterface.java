/*
 * Exposes the widget's instance, local and shared data to page scripts under the name in APINAME.
 * Each method first casts the host to StateHost. When the host is not a StateHost, reads return an
 * empty result ("" or "{}") and writes do nothing. Local and shared data calls branch on isReady:
 * when it is true they pass the GUID from the data store's widget info, and otherwise they use the
 * store's methods that take no GUID.
 */
package com.obsadex.android.guopi.webbridge;

import android.webkit.WebView;

import com.obsadex.android.guopi.model.WidgetInstance;

public class DataInterface extends JsBridge{	
	
	public static final String APINAME   = "Guopi.Widget.Data";
	public static final String TAG = "GuopiDebug.DataInterface";

		
	public DataInterface(HostContext host, WebView webView) {
		
		super(host, webView, APINAME);
		
	}		

	
	/**
	 * Returns null when the host given to the constructor does not implement StateHost, and every
	 * bridge method checks for that.
	 */
	private StateHost getStateHost(){
		if (host instanceof StateHost){
			return (StateHost) host;
		}else{
			return null;
		}
	}

	
	/* JavaScript Interface */	

	public String getInstanceData() {		
		StateHost delegate = getStateHost();
		if (delegate != null && delegate.getDataStore() != null) {
			return delegate.getDataStore().getJsonText();
		}
		return "";
	}	
	
	public String getLocalData( String key) {				
		try {
			StateHost delegate = getStateHost();		
			if (delegate != null) {
				if(delegate.isReady()) {
					// Exceptions thrown here, for example by a null data store or widget info, are
					// caught below and turn into the empty result.
					return delegate.getDataStore().getLocalData(webView.getContext(), key, delegate.getDataStore().getWidgetInfo().getGuid());
				}
				else{
					return delegate.getDataStore().readLocalData(webView.getContext(), key);
				}
	
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	public String getSharedData() {		
		StateHost delegate = getStateHost();
		if (delegate != null && delegate.getDataStore() != null) {
			if(!delegate.isReady()) {
				return delegate.getDataStore().getDefaultWidgetData();				
			}
			else {				
				return delegate.getDataStore().getWidgetData(delegate.getDataStore().getWidgetInfo().getGuid());				
			}
		}
		// Falls back to an empty JSON object here, where the other readers fall back to an empty
		// string.
		return "{}";
	}
	
	public void setInstanceData(String json) {
		try {
			StateHost delegate = getStateHost();		
			if (delegate != null) {				
				// A null data store throws here, and the exception is caught and printed, so the
				// JSON is dropped.
				delegate.getDataStore().setJsonText(json);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setLocalData(String key, String value) {				
		StateHost delegate = getStateHost();		
		if (delegate != null) {
			WidgetInstance dataStore = delegate.getDataStore();
			if(dataStore != null) {
				if(!delegate.isReady()) {
					dataStore.saveLocalData(webView.getContext(), key, value);
				}
				else {
					// When the host is ready but the widget info is null, the value is dropped
					// without error.
					if (dataStore.getWidgetInfo() != null) {
						dataStore.setLocalData(webView.getContext(), key, value, dataStore.getWidgetInfo().getGuid());
					}
				}
			}
		}		
	}

	
	public void setSharedData(String json) {
		try {
			StateHost delegate = getStateHost();		
			if (delegate != null) {
				if(delegate.isReady()){
					delegate.getDataStore().sendToWidget(delegate.getDataStore().getWidgetInfo().getGuid(), json);
				}
				else{
					delegate.getDataStore().sendEvent(json);
				}					
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}		
			

}
