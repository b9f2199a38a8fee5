/*
 * Drives the widget page's lifecycle callbacks. The static methods load a javascript: URL that
 * calls the named guopi.settings handler only if the page defines it, so pages without that
 * handler are unaffected. The instance methods reach the host through a LifeCycleHost cast:
 * initialize and refresh post tasks that call the host back, and onLayout stores the sizes and
 * orientation that LayoutScriptTask later reads and sends. The three tasks are created once and
 * reused, which lets destroy remove any pending posts before it clears the handler.
 */
package com.obsadex.android.guopi.webbridge;

import android.content.res.Configuration;
import android.util.Log;
import android.webkit.WebView;

import com.obsadex.android.guopi.htmlwidget.HtmlWidgetWebView;

public class WidgetLifecycleDispatcher extends JsBridge {

	public static final String APINAME = "Guopi.Widget.LifeCycle";

	/** Set to true once widgetInit has been received. */
	private boolean widgetInitReceived = false;
	
	
	/**
	 * Holds the last value given to widgetInit, read through useManualInit. It stays false until
	 * widgetInit is called.
	 */
	private boolean manualInit = false;
	
	/** Indicates that the layout script is scheduled to run */
	boolean layoutPending = false;

	/**
	 * The grid size, view size and orientation fields are written by onLayout and read by
	 * LayoutScriptTask when it runs. Until onLayout runs they hold 0 and "".
	 */
	int gridHeight = 0;
	
	int gridWidth = 0;

	int height = 0;

	String orientation = "";

	int width = 0;

	/**
	 * Each task is a single instance, so handler.removeCallbacks can cancel a pending post of it.
	 */
	private java.lang.Runnable layoutRunnable = new LayoutScriptTask(this);

	private java.lang.Runnable initRunnable = new  WidgetInitTask(this);

	private java.lang.Runnable refreshRunnable = new RefreshTask(this);

	public WidgetLifecycleDispatcher(HostContext callback, WebView webView) {

		super(callback, webView, APINAME);				 				

	}	

	/**
	 * Returns null when the host does not implement LifeCycleHost. Callers then fall back to
	 * defaults (connection available, not in layout mode) or skip the call.
	 */
	final LifeCycleHost getHost(){
		if (host instanceof LifeCycleHost){
			return (LifeCycleHost) host;
		}else{
			return null;
		}
	}	

	/**
	 * Calls the handler with no arguments by passing an empty argument to buildScriptWithArg.
	 */
	private static String buildScript(String jsFunction){
		return buildScriptWithArg(jsFunction, "");
	}

	/**
	 * Example: onConnectionAvailableChanged with argument true gives
	 * javascript:if((window.guopi!=null) && (window.guopi.settings!=null) && (typeof
	 * window.guopi.settings.onConnectionAvailableChanged !=
	 * 'undefined'))window.guopi.settings.onConnectionAvailableChanged(true); Both strings are
	 * inserted as given, so jsFunction must be a valid JavaScript identifier.
	 */
	private static String buildScriptWithArg(String jsFunction, String jsArgument){
		return "javascript:"
		+ "if((window.guopi!=null) && (window.guopi.settings!=null) && (" 
		+ "typeof window.guopi.settings."  + jsFunction + " != 'undefined'))" 
		+ "window.guopi.settings." + jsFunction + "(" + jsArgument + ");";
	}
	
	
	/**
	 * Each static callback builds the script for its handler name and loads it. Any exception,
	 * including one from a null WebView, is printed and swallowed, so a failed callback never
	 * reaches the caller.
	 */
	public static void onAction(WebView webView) {
		try {
			final String script = buildScript("onAction");
			webView.loadUrl(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onConfigure(WebView webView) {
		try {
			final String script = buildScript("onConfigure");
			webView.loadUrl(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onConnectionAvailableChanged(WebView webView, boolean isAvailable) {
		try {
			// The boolean becomes the JavaScript literal true or false.
			final String script = buildScriptWithArg("onConnectionAvailableChanged", isAvailable ? "true" : "false");
			   	
			webView.loadUrl(script);
			   	
  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public static void onCreate(WebView webView) {
		try {
			final String script = buildScript("onCreate");
			Log.i("onCreateonCreateonCreate", "onCreateonCreateonCreateonCreateonCreate");
			webView.loadUrl(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onDestroy(WebView webView) {
		try {
			final String script = buildScript("onDestroy");
			Log.i("onDestroyonDestroy", "onDestroyonDestroyonDestroyonDestroy");
			webView.loadUrl(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onLayoutEditComplete(WebView webView) {
		try {
			final String script = buildScript("onLayoutEditComplete");
			webView.loadUrl(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onLayoutEditStart(WebView webView) {
		try {
			final String script = buildScript("onLayoutEditStart");
			webView.loadUrl(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onLayoutModeComplete(WebView webView) {
		try {	    	  
			final String script = buildScript("onLayoutModeComplete");
			webView.loadUrl(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onLayoutModeStart(WebView webView) {
		try {	    	  
			final String script = buildScript("onLayoutModeStart");
			webView.loadUrl(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	
	public static void onLoad(WebView webView) {
		try {	    	  
			final String script = buildScript("onLoad");
			webView.loadUrl(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unlike most callbacks, this one sends no script; onStart below is the same.
	 */
	public static void onLocaleChanged(WebView whichWebView) {
		
	}
	
	public static void onPause(WebView webView) {
		try {	    	  
			final String script = buildScript("onPause");
			Log.i("onPauseonPauseonPause", "onPauseonPauseonPauseonPauseonPause");
			webView.loadUrl(script);
		} catch (Exception e) {
			e.printStackTrace();
		}    	  
	}

	public static void onRefresh(WebView webView) {
		try {	    	  
			final String script = buildScript("onRefresh");
			Log.i("onRefreshonRefreshonRefresh", "onRefreshonRefreshonRefreshonRefreshonRefreshonRefresh");
			webView.loadUrl(script);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		}

	public static void onResume(WebView webView) {
		  try {	   
			final String script = buildScript("onResume");
			Log.i("onResumeonResumeonResume", "onResumeonResumeonResumeonResumeonResume");
			webView.loadUrl(script);
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	}

	public static void onResumeImmediate(WebView webView) {
		  try {	    	       	    	  
			final String script = buildScript("onResumeImmediate");
			webView.loadUrl(script);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	}

	public static void onScrollElsewhere(WebView webView) {
		  try {	    	  
			final String script = buildScript("onScrollElsewhere");
			webView.loadUrl(script);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	}

	public static void onScrollTop(WebView webView) {
		  try {	    	  
			final String script = buildScript("onScrollTop");
			webView.loadUrl(script);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	}

	public static void onStart(WebView whichWebView) {
		 
	}

	public static void onStop(WebView webView) {
		  try {	    	  
			final String script = buildScript("onStop");
			Log.i("onStoponStoponStop", "onStoponStoponStoponStoponStop"); 
			webView.loadUrl(script);
		  } catch (Exception e) {
			  e.printStackTrace();
		  } 
	}

	public static void onTitleBar(WebView webView) {
		  try {	    	  
			final String script = buildScript("onTitleBar");
			Log.i("onTitleBaronTitleBaronTitleBaronTitleBar", "onTitleBaronTitleBaronTitleBaronTitleBar");
			webView.loadUrl(script);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	}

	/**
	 * Defaults to true when the host is not a LifeCycleHost.
	 */
	public boolean connectionIsAvailable(){

		LifeCycleHost callback = getHost();

		if(callback != null){			
			return callback.isConnectionAvailable();
		}

		return true;		
	}



	@Override
	public void destroy() {	  		
		Log.i("destroydestroydestroy", "destroydestroydestroydestroydestroy");
		// Removing the posted tasks first keeps them from running after destruction. The handler
		// is then set to null, so refresh and onLayout must not be called afterwards, while
		// initialize does check for null.
		handler.removeCallbacks(layoutRunnable);
		handler.removeCallbacks(initRunnable);
		handler.removeCallbacks(refreshRunnable);		  
		handler = null;
		super.destroy();	
	}
	
	
	/**
	 * Becomes true on the first widgetInit call and is not reset by any method here.
	 */
	public boolean hasRecievedWidgetInit(){
		return widgetInitReceived;		
	}

	/**
	 * Starts the initialization of the widget.
	 */	
	public void initialize(){
				
		// Only an HtmlWidgetWebView gets cancelScheduledInit before the init task is posted; other
		// WebView types skip this step.
		if((webView instanceof HtmlWidgetWebView)){
			((HtmlWidgetWebView)webView).cancelScheduledInit();
		}
		
		// Nothing is posted once destroy has cleared the handler.
		if((handler!=null) && (initRunnable != null)){
			handler.post(initRunnable);

		}
	}

	public boolean isInLayoutMode(){

		LifeCycleHost callback = getHost();

		if(callback != null){			
			return callback.isInLayoutMode();
		}
		
		// Returns false when the host is not a LifeCycleHost.
		return false;
	}


	public void onLayout(final WebView webView, final int whichWidth, final int whichHeight) {

		// This method uses the host without a null check, so it needs a LifeCycleHost whose data
		// store and layout are non-null.
		final LifeCycleHost callback = getHost();

	    // Layout calls are coalesced: a call within the 100 ms delay cancels the pending run, so
	    // only the latest size is sent. For example, calls with 300x400 and then 320x480 made 30
	    // ms apart send one onLayout with width 320 and height 480.
	    if(layoutPending){

	    	handler.removeCallbacks(layoutRunnable);

	    }

	    gridWidth=callback.getDataStore().getLayout().width;
	    gridHeight=callback.getDataStore().getLayout().height;


	    // Any orientation other than landscape, including an undefined one, is reported as
	    // portrait.
	    if(webView.getContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){

	      // location is landscape
	      orientation = "landscape";

	    }else{

	      // if portrait
	      orientation = "portrait";

	    }

	    width = whichWidth;
	    height = whichHeight;

	    // The layout script runs with a delay of 100 ms.
	    handler.postDelayed(layoutRunnable, 100);
	    layoutPending = true;
	}

	/**
	 * With messageApp false nothing happens. With true, the host's refreshWidget runs later on the
	 * handler's thread.
	 */
	public void refresh(boolean messageApp) {

		// messageApp determines if the apps should be notified.
		if(messageApp){

			handler.post(refreshRunnable);

		}

	}
	
	public boolean useManualInit(){
		
		return manualInit;
		
	}

	/**
	 * Records that widgetInit was received and whether the initialization is manual.
	 */	
	public void widgetInit(boolean manualInitialization){
		// Both fields are overwritten on each call, so the latest manualInitialization value wins.
		this.manualInit = manualInitialization;
		widgetInitReceived = true;
	}


}
