/*
 * WebView for overlay sheets with JavaScript on, caching off and software rendering, wired to
 * OverlayWebViewClient and OverlayChromeClient at construction. Both web view clients call back
 * into onUrlLoaded and shouldOverrideUrl, so subclasses change load handling by overriding these
 * hooks. setPrimaryAdapter stores the host adapter that getAlertWidgetTitle reads for dialog
 * titles. For a DevModeHost that is not ready, it also swaps in a widget-cache client and reports
 * the cache base URL to the listener.
 */
package com.obsadex.android.guopi.home.sheet;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.cache.WidgetCache;
import com.obsadex.android.guopi.webbridge.DevModeHost;
import com.obsadex.android.guopi.webbridge.HostContext;
import com.obsadex.android.guopi.webbridge.StateHost;

public class OverlayWebView extends WebView {

	Context context;
	protected PageLoadListener listener;
	private HostContext adapter;
	
	public OverlayWebView(Context context) {
		// The WebView gets the application context, while the context passed in is kept in the
		// field the chrome client uses to build its dialogs.
		super(context.getApplicationContext());
		
		this.context = context;
		
		configureWebView();
	}

	protected void configureWebView() {
		setDrawingCacheEnabled(false);
		
		// Both clients keep a reference to this view; setCacheClient may later replace the web
		// view client.
		setWebViewClient(new OverlayWebViewClient(this));
		setWebChromeClient(new OverlayChromeClient(this));
		
		setPersistentDrawingCache(PERSISTENT_NO_CACHE);
		
		// prepare the WebView control
		setLayoutParams(LayoutParamsFactory.matchParams());
		
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAppCacheEnabled(false);
		
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// setup visual properties
		setBackgroundColor(getDefaultBackgroundColor());
		setHorizontalFadingEdgeEnabled(true);
		setVerticalFadingEdgeEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}
	
	public void setCacheClient(WidgetCache cache) {
		// Replaces the current web view client; the new one loads resources through the given
		// cache and still routes page-finished and URL-override events to this view.
		setWebViewClient(new WidgetCacheWebViewClient(this, cache));
	}
	
	protected void notifyListener(String url) {
		// Nothing is reported until setListener is called; destroy clears the listener again.
		if (listener != null)
			listener.onPageLoaded(this, url);
	}
	
	// by default do nothing else, call the listener
	protected boolean onUrlLoaded(WebView view, String url) {
		// Both web view clients discard this return value.
		notifyListener(url);
		
		return false;
	}
	
	// default is no action
	protected boolean shouldOverrideUrl(WebView view, String url) {
		// False lets the WebView load the navigation itself.
		return false;
	}
	
	@Override
	public void destroy() {
		// release the host adapter
		adapter = null;
		
		// clear any cached content and resources
		clearCache(true);
		destroyDrawingCache();
		freeMemory();
		super.destroy();
		
		listener = null;
	}

	protected String getAlertWidgetTitle() {
		// Fallback title, used unless the adapter is a DevModeHost whose data store and widget
		// info are both present.
		String title = "Alert";
		
		if (adapter instanceof DevModeHost) {
			StateHost hostAdapter = (StateHost) adapter;
			
			if (((StateHost) adapter).getDataStore() != null) {
				if (hostAdapter.getDataStore().getWidgetInfo() != null) {
					title = hostAdapter.getDataStore().getWidgetInfo().getTitle();
				}
			}
		}
		
		return title;
	}
	
	protected int getDefaultBackgroundColor() {
		// Zero is a fully transparent ARGB color; subclasses override this to give the view a
		// background.
		return 0;
	}
	
	public void setListener(PageLoadListener listener) {
		this.listener = listener;
	}

	public void setPrimaryAdapter(HostContext adapter) {
		this.adapter = adapter;

		// Only DevModeHost adapters get setup here; other adapters are just stored for
		// getAlertWidgetTitle.
		if (this.adapter instanceof DevModeHost){
			StateHost hostAdapter = (StateHost) this.adapter;
			
			if (!hostAdapter.isReady()) {
				// Without a widget id the page's files come through the widget's cache.
				WidgetCache cache = hostAdapter.getDataStore().getWidgetInfo().createWebClient(getContext(), this);
				setCacheClient(cache);
				String initialHtml = cache.baseUrl;

				
				// The listener receives the cache's base URL through the same path onUrlLoaded
				// uses, though this method starts no load itself.
				notifyListener(initialHtml);
			}
		}
	}
	
}
