/*
 * Full-screen overlay that dims the screen and shows either a WebView loading a URL or a
 * caller-supplied view, centered and sized from OverlayOptions. setOptions chooses the content. A
 * WebView stays hidden behind a spinner until its first page finishes, and then a delayed task
 * reveals it. The window also hosts an OAuth flow and relays widget calls to the options' adapter.
 * The host hears opening, opened and closing through OverlayCallback; closeWindow only notifies,
 * while destroy releases everything and makes later OAuth, spinner and flush calls return early.
 */
package com.obsadex.android.guopi.home.sheet;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.cache.WidgetCache;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.list.OAuthOptions;
import com.obsadex.android.guopi.list.OauthProcess;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.guopi.webview.host.JsApiAdapter;
import com.obsadex.android.guopi.webbridge.StateHost;
import com.obsadex.android.guopi.webview.host.WindowAdapter;
import com.obsadex.android.guopi.webview.host.WindowHost;

public class OverlayWindow extends FrameLayout implements WindowAdapter {
	private final int primaryLevel = 2;
	private final int secondaryLevel = 1;
	
	private ProgressBar progressBar;
	private String url;
	private DimView dimView;
	private OverlayWebView webView;

	private OverlayCallback listener;
	private OverlayOptions options;
	private WindowHost widgetHandler;
	private WidgetCache dataStore;
	private OauthProcess oauthView;
	private Handler handler;
	private Runnable hideRunnable;

	/**
	 * Set only by destroy; the WindowAdapter entry points test it so calls after teardown return
	 * early.
	 */
	private boolean closing;
	/**
	 * True between startOAuth and stopOauth, so Back ends the OAuth flow instead of closing the
	 * window.
	 */
	private boolean oauthActive;
	/**
	 * Set when Back closes the window; handleWindowClose returns early unless it is set.
	 */
	private boolean closeRequested;
	/**
	 * When true, the next finished page load ends the OAuth flow as successful and clears the
	 * flag.
	 */
	private boolean completePending;

	private int optionsFlags;
	/**
	 * True from a URL setOptions until the reveal task runs; onPageLoaded uses it to tell the
	 * first page load from later ones.
	 */
	boolean pendingReveal;
	View customView;


	/**
	 * Side of the spinner square that onLayout centers, in layout pixels.
	 */
	public static int defaultSize = 60;

	public OverlayWindow(Context context) {
		super(context);
		closing = false;
		// The Handler binds to the constructing thread's looper, so the reveal task runs there.
		// The single Runnable instance lets scheduleReveal cancel a pending reveal.
		this.handler = new Handler();
		this.hideRunnable = new RevealCustomViewTask(this);


		this.oauthActive = false;
		this.closeRequested = false;
		this.completePending = false;
		optionsFlags = 0;
		pendingReveal = false;
		// Runs in the constructor so the dim and spinner exist before any setOptions call.
		initViews();
	}
	
	/**
	 * Runs after each finished page. The first page after setOptions gets a reveal one second
	 * later; any later page hides the spinner and shows the WebView at once.
	 */
	void onPageLoaded(String url)
	{
		if (this.completePending) {
			Log.d("GuopiDebug.OverlayWindow",
					"windowShouldHandlePageFinished:Completing process webview");
			completeOauth(true);
			completePending = false;
		}
		if (pendingReveal) {
			scheduleReveal();
			pendingReveal = false;
		} else {
			setProgressVisible(false);
			this.webView.setVisibility(View.VISIBLE);
		}

	}
	
	// 1 = load the options' URL, 2 = show the options' custom view
	private void applyOptionFlags(OverlayOptions options) {
		if (options == null)
			return;
		// With both a URL and a view set, flag 1 is chosen and the view is ignored. With neither
		// set, optionsFlags keeps its previous value.
		if (!options.url.equalsIgnoreCase("")) {
			optionsFlags = 1;
		}else if (options.view != null) {
			optionsFlags = 2;
			return;
		}

	}

	/**
	 * The success flag is only logged; either outcome stops the flow in the same way.
	 */
	void completeOauth(boolean successful) {
		
		Log.d("GuopiDebug.OverlayWindow", "completeOauthProcess:" + successful);
		stopOauth();
	}
	
	/**
	 * Creates the OAuth helper once and reuses it until releaseOauth drops it, then raises the
	 * spinner to the top child.
	 */
	private void ensureOauthView() {
		if (this.oauthView == null) {
			this.oauthView = new OauthProcess(getContext());
			this.oauthView.setListener(new OauthCompletionListener(this));
			bringChildToFront(this.progressBar);
		}
	}


	/**
	 * Removing before posting keeps at most one reveal pending, so repeated calls push it back to
	 * one second after the last call.
	 */
	private void scheduleReveal() {
		this.handler.removeCallbacks(this.hideRunnable);
		this.handler.postDelayed(this.hideRunnable, 1000L);
	}

	/**
	 * Only drops the reference; destroy also calls reset on the helper before dropping it.
	 */
	private void releaseOauth() {
		if (this.oauthView != null) {
			this.oauthView = null;
		}
	}

	/**
	 * The dim is added first so it draws beneath everything else. setupWebView raises the spinner
	 * again after adding the WebView.
	 */
	private void initViews() {
		this.dimView = new DimView(getContext());
		this.dimView.setLayoutParams(LayoutParamsFactory.matchParams());
		addView(this.dimView);
		this.progressBar = new ProgressBar(getContext());
		this.progressBar.setLayoutParams(LayoutParamsFactory.sizedParams(40,
				40));
		this.progressBar.setIndeterminate(true);
		addView(this.progressBar);
	}

	/**
	 * Hides the WebView, then loads options.url when options are set, or else the url field. With
	 * no WebView, or neither value, nothing loads, so setURL after setOptions reloads options.url
	 * rather than the new url.
	 */
	private void loadCurrentUrl() {
		if (this.webView == null) {
			return;
		}
		this.webView.setVisibility(View.INVISIBLE);
		if (this.options != null) {
			this.webView.loadUrl(this.options.url);
			return;
		}
		if (this.url != null) {
			this.webView.loadUrl(this.url);
		}
	}


	@Override
	public void dispatchOauth(OAuthOptions oauthOptions) {
		if (closing)
			return;
		startOAuth(oauthOptions);

	}

	@Override
	public void dispatchOverlay(OverlayOptions options) {
		
	}

	/**
	 * Passes a widget intent's result to the page only when the adapter is a WidgetLayout whose
	 * instance session id equals widgetSessionId. Any mismatch or missing piece drops the response
	 * without notice.
	 */
	public void applyWidgetResponse(String widgetSessionId, String code, String response) {
		if ((this.options == null) || (!this.options.hasAdapter())
				|| (this.widgetHandler == null))
			return;
		Log.d("GuopiDebug.OverlayWindow", "Settings:applying widget response");
		if (this.options.adapter instanceof WidgetLayout) {
			WidgetLayout layout = (WidgetLayout) this.options.adapter;
			if (layout == null)
				return;
			WidgetInstance instance = layout.getWidgetInstance();
			if ((instance == null) || (instance.getSessionId() == null)
					|| (!instance.getSessionId().contentEquals(widgetSessionId)))
				return;
			this.widgetHandler.messageInterface.applyWidgetIntentResponse(
					code, response);
		}
	}

	/**
	 * Only toggles the spinner; the window's own visibility is untouched.
	 */
	@Override
	public void setVisible(boolean showProgress)
	{
		if (closing)
			return;
		setProgressVisible(showProgress);
		
	}

	/**
	 * When scale is true, shows the custom view if present and the WebView otherwise. The dim
	 * always goes to full strength, which DimView paints at 175 of 255.
	 */
	public void revealContent(boolean removeDim, boolean scale) {
		if (scale) {
			if (this.customView != null) {
				this.customView.setVisibility(View.VISIBLE);
			} else if (this.webView != null) {
				this.webView.setVisibility(View.VISIBLE);
			}
		}
		if (this.dimView != null)
			this.dimView.setAlpha(1.0F);
	}


	/**
	 * Tells the widget its window closed without a press; still returns false. Throws when options
	 * is null.
	 */
	public boolean cancel() {
		if ((this.options.adapter == null)
				|| (!(this.options.adapter instanceof JsApiAdapter)))
			return false;
		((JsApiAdapter) this.options.adapter).sendWindowClose(false, "");
		return false;

	}

	/**
	 * The OAuth helper must exist before setOAuthOptions, which calls it without a null check, so
	 * ensureOauthView comes first.
	 */
	public void startOAuth ( OAuthOptions options ) {
		this.oauthActive = true;

		Log.d("GuopiDebug.OverlayWindow", "startOAuthProcess");
		notifyOpening ();
		setProgressVisible ( true );
		ensureOauthView ();
		setOAuthOptions ( options );
	}

	/**
	 * The WebView starts hidden until onPageLoaded reveals it. With an adapter, a WindowHost wires
	 * the JavaScript interfaces that destroy later removes.
	 */
	protected void setupWebView(OverlayOptions options) {
		this.webView = new OverlayWebView(getContext());
		this.webView.setListener(new WebPageListener(this));
		if (options.hasAdapter()) {
			this.webView.setPrimaryAdapter(options.adapter);
			this.widgetHandler = new WindowHost(this, options.adapter,
					this.webView);
			this.widgetHandler.createInterfaces();
		}
		this.webView.setVisibility(View.INVISIBLE);
		addView(this.webView);
		bringChildToFront(this.progressBar);
	}

	public void setProgressVisible(boolean isLoading) {
		if (this.progressBar != null) {
			if (!isLoading) {
				this.progressBar.setVisibility(View.INVISIBLE);
			} else {
				this.progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void flush() {
		if (closing)
			return;
		closeWindow();

	}

	/**
	 * Only fires onClosing on the listener; views and helpers are released in destroy.
	 */
	public void closeWindow() {
		notifyClosing();
	}

	@Override
	public WidgetInstance getDataStore() {
		// Reads options without a null check, as cancel does; an adapter other than a JsApiAdapter
		// gives null.
		if ((this.options.adapter == null)
				|| (!(this.options.adapter instanceof JsApiAdapter)))
			return null;
		return ((JsApiAdapter) this.options.adapter).getDataStore();
	}

	/**
	 * Whether the page's data is tied to the opening widget's id, as that widget answers.
	 */
	@Override
	public boolean isReady() {
		if ((this.options == null) || (!(this.options.adapter instanceof StateHost)))
			return false;
		return ((StateHost) this.options.adapter).isReady();
	}

	/**
	 * Marks the window closing first so later WindowAdapter calls return early. It then detaches
	 * all children and releases each owned helper before dropping its reference.
	 */
	public void destroy() {
		this.closing = true;
		removeAllViews();
		if (this.widgetHandler != null) {
			this.widgetHandler.removeJavascriptInterfaces();
			this.widgetHandler.release();
			this.widgetHandler = null;
		}
		if (this.webView != null) {
			this.webView.destroy();
			this.webView = null;
		}
		if (this.dataStore != null) {
			this.dataStore.release();
			this.dataStore = null;
		}
		if (this.dimView != null) {
			this.dimView.cancelAnimation();
			this.dimView = null;
		}
		if (this.options != null) {
			this.options.release();
			this.options = null;
		}
		if (this.oauthView != null) {
			this.oauthView.reset();
			this.oauthView = null;
		}
		if (this.customView != null) {
			// Only a ListenerLayout carries a listener to clear.
			if (this.customView instanceof ListenerLayout)
				((ListenerLayout) this.customView).clearListener();
			this.customView = null;
		}
		if (this.progressBar != null) {
			this.progressBar = null;
		}
		this.hideRunnable = null;
		this.handler = null;
		this.listener = null;
		this.handler = null;
	}

	protected void notifyOpening() {
		if (this.listener != null)
			this.listener.onOpening();
	}

	@Override
	public String getInstanceJson() {
		// closing is tested before options, so after destroy nulls options this returns an empty
		// string instead of dereferencing null.
		if ((closing) || (this.options.adapter == null)
				|| (!(this.options.adapter instanceof JsApiAdapter)))
			return "";
		return ((JsApiAdapter) this.options.adapter).getInstanceJson();
	}

	public View getCustomView() {
		return this.customView;
	}

	public WebView getWebView() {
		return this.webView;
	}

	@Override
	public String getUrl() {
		// Only a JsApiAdapter yields a URL; any other adapter gives an empty string.
		if ((this.options.adapter == null)
				|| (!(this.options.adapter instanceof JsApiAdapter)))
			return "";
		return ((JsApiAdapter) this.options.adapter).getUrl();

	}

	protected void notifyClosing() {
		if (this.listener != null)
			this.listener.onClosing();
	}

	protected void notifyOpened() {
		if (this.listener != null)
			this.listener.onOpened();
	}

	public void handleWindowClose() {
		if ((!this.closeRequested) || (this.options == null)
				|| (!this.options.hasAdapter()))
			return;
		Log.d("GuopiDebug.OverlayWindow", "doWindowClose:sending widget message");
		
	}

	/**
	 * Always consumes Back. A ListenerLayout custom view closes unless it reports itself
	 * interactive, and that check comes before OAuth. During OAuth, Back completes the flow as
	 * failed. Otherwise the close request is recorded and closing is notified.
	 */
	public boolean onBackPressed() {
		if ((this.customView instanceof ListenerLayout)) {
			if (!((ListenerLayout) this.customView).isInteractive())
				notifyClosing();
		} else if (this.oauthActive) {
			Log.d("GuopiDebug.OverlayWindow", "goBack");

			this.oauthView.complete(false);
		} else {
			this.closeRequested = true;
			closeWindow();
		}
		return true;

	}

	/**
	 * True while the content still waits for its page or view to be ready; the sheet is then
	 * shown without it until the reveal.
	 */
	public boolean isLocked() {
		return this.pendingReveal;
	}

	public boolean hasWebView() {

		return this.webView != null;
	}

	public void setDarkBackground() {
		setBackgroundColor(-13355456);
	}


	/**
	 * With a WebView present the overlay stays open after the flow ends; with none, the window
	 * closes.
	 */
	public void stopOauth() {
		Log.d("GuopiDebug.OverlayWindow", "stopOAuthProcess");
		this.oauthActive = false;
		releaseOauth();
		if (this.webView == null) {
			Log.d("GuopiDebug.OverlayWindow", "stopOAuthProcess closeWindow");

			closeWindow();
		}
	}

	/**
	 * Centers the WebView and custom view in a box that fills the window unless both option sizes
	 * are positive. The dim covers the whole window, and the spinner is a defaultSize square in
	 * the middle.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left ;
		int height = bottom - top ;
		int view_width = width;
		int view_height = height;
		// the configured size is swapped between portrait and landscape
		if ((this.options != null) && (this.options.height > 0) && (this.options.width > 0)) {
			// Example: options 800 wide and 480 high on a 720x1280 portrait window give a box 480
			// wide and 800 high, at offsets (720−480)/2 = 120 and (1280−800)/2 = 240.
			if (height > width) {
				view_width = this.options.height;
				view_height = this.options.width;
			} else {
				view_width = this.options.width;
				view_height = this.options.height;
			}
		}
		
		int view_left = (width - view_width)/2 + left;
		
		if (this.webView != null)
			this.webView.layout(view_left, top + (height - view_height)/2, view_left + view_width,top + ( height - view_height)/2+view_height);
		if (this.customView != null) {
			this.customView.layout(view_left, top + (height - view_height)/2, view_left + view_width, top + (height - view_height)/2 + view_height);
		}
		if (this.dimView != null) {
			this.dimView.layout(left, top, right, bottom);
		}

		if (this.progressBar != null) {
			// On a 720x1280 window with defaultSize 60, the spinner spans 330–390 horizontally and
			// 610–670 vertically.
			this.progressBar.layout(Math.round(0.5F * (width - defaultSize)),
					Math.round(0.5F * (height - defaultSize)),
					Math.round(0.5F * (width - defaultSize)) + defaultSize,
					Math.round(0.5F * (height - defaultSize)) + defaultSize);
		}
	}

	/**
	 * Consumes every touch that reaches the overlay, so nothing beneath it gets taps, including
	 * taps on the dim area.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}

	public void setListener(OverlayCallback listener) {
		this.listener = listener;
	}

	
	/**
	 * Requires ensureOauthView to have run first; startOAuth keeps that order.
	 */
	public void setOAuthOptions(OAuthOptions options) {
		this.oauthView.startOauth(options);
	}

	/**
	 * Hands an external redirect URI to the OAuth helper; it is ignored when there is no helper or
	 * the URI is null.
	 */
	public void setOauthExternalCallbackResponse(Uri uri) {
		if ((this.oauthView == null) || (uri == null))
			return;
		this.oauthView.handleCallback(uri);
	}

	/**
	 * options must not be null. It resets pendingReveal, then either builds and loads a hidden
	 * WebView with the reveal pending, or adds the custom view hidden until its own reveal
	 * callback. It always ends with notifyOpened, even when nothing was added.
	 */
	public void setOptions(OverlayOptions options) {
		this.pendingReveal = false;
		this.options = options;
		applyOptionFlags(options);
		if (options.darkBackground) {
			setDarkBackground();
		}
		if ((this.optionsFlags & 1) > 0) {
			this.pendingReveal = true;
			setProgressVisible(true);
			setupWebView(options);
			loadCurrentUrl();
		} else if ((this.optionsFlags & 2) > 0) {
			this.customView = options.view;
			if ( this.customView != null) {
				if ( this.customView instanceof ListenerLayout )
					((ListenerLayout)this.customView ).setListener( new CustomViewListener(this));
				addView( this.customView );
				this.customView.setVisibility(View.INVISIBLE);
			}

		}

		invalidate();
		notifyOpened();
	}

	public void setURL( String url ) {
		this.url = url;
		loadCurrentUrl();
	}
}
