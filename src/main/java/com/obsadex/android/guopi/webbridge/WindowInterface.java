/*
 * Exposes a closeWindow call to page scripts under APINAME and keeps a second HostContext, the
 * delegate, alongside the bridge host. closeWindow posts a PendingLoad built from this bridge, the
 * pressed flag and the JSON to the handler. It does nothing when the delegate is null.
 */
package com.obsadex.android.guopi.webbridge;

import android.webkit.WebView;

import com.obsadex.android.guopi.webview.host.JsApiAdapter;

public class WindowInterface extends JsBridge {

	public static final String APINAME = "Guopi.Window"; 

	public static final String TAG = "GuopiDebug.WindowInterface";
	
	private HostContext delegate;
	
	public WindowInterface(HostContext delegate, HostContext host, WebView webView){
		super(host, webView, APINAME);
		
		this.delegate = delegate;
	}
	
	final JsApiAdapter getWindowHost(){
		if (host instanceof JsApiAdapter){
			return (JsApiAdapter) host;
		}else{
			return null;
		}
	}	
	
	final Refreshable getWindowCallbacks(){
		if (delegate instanceof Refreshable){
			return (Refreshable) delegate;
		}else{
			return null;
		}
	}

	/* JavaScript Interface Methods */	

	public void closeWindow(boolean wasPressed, String json){
				
		if(delegate != null){
					
			PendingLoad task = new PendingLoad(this, wasPressed, json);

			handler.post(task);
			
		}					
	}


}
