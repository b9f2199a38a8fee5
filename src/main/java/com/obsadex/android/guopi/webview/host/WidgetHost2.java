package com.obsadex.android.guopi.webview.host;

import android.webkit.WebView;

import com.obsadex.android.guopi.htmlwidget.HtmlWidgetWebView;
import com.obsadex.android.guopi.webbridge.DataInterface;
import com.obsadex.android.guopi.webbridge.InfoBridge;
import com.obsadex.android.guopi.webbridge.IntentBridge;
import com.obsadex.android.guopi.webbridge.LocationBridge;
import com.obsadex.android.guopi.webbridge.RenderBridge;
import com.obsadex.android.guopi.webbridge.UIInterface;
import com.obsadex.android.guopi.webbridge.WidgetLifecycleDispatcher;

/**
 * Owns the JavaScript bridge objects of a widget WebView, all built against the same JsApiAdapter
 * delegate.
 */
public class WidgetHost2 {

	/**
	 * Info interface of the widget, registered with the type "widget".
	 */
	public InfoBridge viewInterface;
	
	/**
	 * Gives the scripts access to the instance, local and shared data of the widget.
	 */
	public DataInterface dataInterface;
	
	public RenderBridge settingsInterface;	
	
	/**
	 * Provides the bridge connect to Java through JavaScript for 
	 * component Lifecycle methods at runtime. 
	 */
	public WidgetLifecycleDispatcher lifeCycleInterface;	
	
	public IntentBridge messageInterface;

	/**
	 * Provides a way for JavaScript to communicate with host application.
	 */
	public UIInterface uiInterface;
	
	public LocationBridge resourceInterface;
	
	/**
	 * Whether the interfaces have been initialized.
	 */
	private boolean initialized = false;
	

	/**
	 * Reference to the embedding context.
	 */
	private JsApiAdapter delegate;
	
	protected WebView webView;
	
	public WidgetHost2(JsApiAdapter delegate, HtmlWidgetWebView webView) {

		this.delegate = delegate;
	
		this.webView = webView;
		
	}
	
	
	/**
	 * Creates the JS interfaces for the WebView.
	 */
	public void createInterfaces(){

		// Each bridge is created only if its field is still null, so repeated calls never replace
		// an existing instance.
		if(!isInitialized()){
			
			if(viewInterface == null) {
				viewInterface = new InfoBridge(delegate, webView);
				viewInterface.setType("widget");
			}
			if(messageInterface == null)
				messageInterface = new IntentBridge(delegate, webView);
			if(lifeCycleInterface == null)
				lifeCycleInterface = new WidgetLifecycleDispatcher(delegate, webView);
			if(settingsInterface == null)
				settingsInterface = new RenderBridge(delegate, webView);
			if(resourceInterface == null)
				resourceInterface = new LocationBridge(delegate, webView);
			if(uiInterface == null)
				uiInterface = new UIInterface(delegate, webView);
			if(dataInterface == null) {
				dataInterface = new DataInterface(delegate, webView);
			}
			
			initialized = true;
			
		}
	}
	
	
	/**
	 * Let the JavaScript know that the window was closed.
	 * @param sawTap
	 * @param json
	 */
	public void notifyWindowClosed(boolean sawTap, String json){
		// Throws a NullPointerException if createInterfaces has not yet run, because uiInterface
		// is still null.
		uiInterface.sendJSONMessageFromWindowOnClose(sawTap, json);		
	}

	public boolean isInitialized(){
		return initialized;
	}

	
	/**
	 * Unbinds the interfaces created by createInterfaces.
	 */
	public void releaseInterfaces(){				
		// Every field is unbound without a null check; this relies on createInterfaces having set
		// all seven before initialized became true.
		if(isInitialized()){			
			viewInterface.unbind();	
			settingsInterface.unbind();
			lifeCycleInterface.unbind();					
			uiInterface.unbind();
			dataInterface.unbind();
			messageInterface.unbind();
			resourceInterface.unbind();
			// The bridge objects are kept, so a later createInterfaces skips construction and only
			// sets the flag again.
			initialized = false;		
		}
	}
}
