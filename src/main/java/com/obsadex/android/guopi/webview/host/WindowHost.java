package com.obsadex.android.guopi.webview.host;

import android.webkit.WebView;

import com.obsadex.android.guopi.webbridge.DataInterface;
import com.obsadex.android.guopi.webbridge.HostContext;
import com.obsadex.android.guopi.webbridge.InfoBridge;
import com.obsadex.android.guopi.webbridge.IntentBridge;
import com.obsadex.android.guopi.webbridge.UIInterface;
import com.obsadex.android.guopi.webbridge.WindowInterface;

/**
 * Owns the JavaScript bridge objects of a window WebView; createInterfaces builds them once and
 * removeJavascriptInterfaces detaches them.
 */
public class WindowHost {

	private HostContext scriptHost;

	private WebView webView;

	/**
	 * Info interface of the window, registered with the type "window".
	 */
	public InfoBridge viewInterface;
	
	/**
	 * Gives the scripts access to the instance, local and shared data of the widget.
	 */
	private DataInterface dataInterface;
	
	public IntentBridge messageInterface;

	/**
	 * Provides a way for JavaScript to communicate with host application.
	 */
	public UIInterface uiInterface;

	
	/** Window interface provides a way for JavaScript to close the window */
	private WindowInterface windowInterface;
	
	/** Whether the named JavaScript interfaces have been created */
	private boolean initialized = false;
	
	private WindowAdapter delegate;
	
	public WindowHost (WindowAdapter delegate, HostContext scriptHost, WebView webView) {
		
		this.delegate = delegate;
	
		this.webView = webView;		
		
		this.scriptHost = scriptHost;
				
	}
		
	
	/**
	 * Only fields still null are created, so calling this again after removeJavascriptInterfaces
	 * reuses the bridges that already exist.
	 */
	public void createInterfaces(){

		if(!isInitialized()){
			
			if(viewInterface == null) {
				viewInterface = new InfoBridge(scriptHost, webView);
				viewInterface.setType("window");
			}
			if(windowInterface == null)
				windowInterface = new WindowInterface(delegate, scriptHost, webView);
			if(dataInterface == null) {
				dataInterface = new DataInterface(scriptHost, webView);
			}
			
			if(messageInterface == null)
				messageInterface = new IntentBridge(scriptHost, webView);
			if(uiInterface == null) {
				uiInterface = new UIInterface(delegate, webView);
			}
			
			initialized = true;
			
		}
	}


	/**
	 * Drops the references but does not unregister anything from the WebView, and leaves
	 * initialized unchanged, so createInterfaces will not rebuild them afterwards.
	 */
	public void release(){				

		delegate = null;
		scriptHost = null;
		viewInterface = null;				
		windowInterface = null;
		dataInterface = null;
		uiInterface = null;
		messageInterface = null;

	}

	public boolean isInitialized(){
		return initialized;
	}

	
	/** Removing the JavaScript interfaces prevents the scripts from being able to continue
	 * to make calls through them. 
	 */
	public void removeJavascriptInterfaces(){
		// Only four names are removed here; the UI bridge is not removed by this method.
		if(isInitialized()){
			if(webView != null) {				
				webView.removeJavascriptInterface("Guopi.Widget.Info");									
				webView.removeJavascriptInterface(WindowInterface.APINAME);				
				webView.removeJavascriptInterface(DataInterface.APINAME);
				webView.removeJavascriptInterface("Guopi.Widget.Intent");
			}
			// Cleared even when webView is null, so a later createInterfaces call runs again.
			initialized = false;		
		}
	}



}
