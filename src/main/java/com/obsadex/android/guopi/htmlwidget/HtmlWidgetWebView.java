package com.obsadex.android.guopi.htmlwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsadex.android.guopi.cache.WidgetCache;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.webview.host.JsApiAdapter;
import com.obsadex.android.guopi.webview.host.WidgetHost2;
import com.obsadex.android.guopi.webbridge.WidgetLifecycleDispatcher;

/**
 * Web view hosting one HTML widget. Lifecycle events reach the page only while ready is set. The
 * first page-finished callback sets it, and loadWidget clears it again.
 */
@SuppressLint("NewApi")
public class HtmlWidgetWebView extends WebView {

  // --- Values stored by loadWidget.

  /** Base URL of the widget. */
  private String baseUrl = "";

  /** True if the widget has been loaded. */
  private boolean loaded = false;

  /** True once the page has finished loading and lifecycle events can be dispatched. */
  private boolean ready = false;

  /** Query string appended to the base URL. */
  private String query = "";

  /** Cache holding the widget's resources. */
  private WidgetCache widgetCache;

  /** True if the widget cache system is being used to store webview resources. */
  private boolean useWidgetCache = true;

  // --- Internal variables used for new class structure.

  /** Reference to the js API adapter */
  JsApiAdapter jsApiAdapter;

  /** Context used by the chrome client for dialogs */
  private Context context;
  private WebChromeClient chromeClient = null;
  private WebViewClient viewClient = null;
  private Handler handler;

  /** Bridge between this widget and the JS API adapter */
  private WidgetHost2 intentQueue;

  private String widgetName = "";

  /** Runnable that calls this.invalidate() upon running. */
  private Runnable invalidateRunnable = new InvalidateRunnable(this);
  /**
   * Runnable that initializes this widget.
   */
  private Runnable initRunnable = new InitRunnable(this);

  public HtmlWidgetWebView(Context context, boolean useCache) {
    // The view itself gets the application context. The passed context is kept only for the chrome
    // client's dialogs.
    super(context.getApplicationContext());
    // Must be set before initWebView, which picks the web view client and creates the cache from
    // it.
    useWidgetCache = useCache;
    // Must be set before initWebView, because the chrome client copies this context when it is
    // created.
    this.context = context;
    Log.d("GuopiDebug.ChameleonHTMLWidgetWebView", "GuopiHTMLWidgetWebView()");
    initWebView();
  }

  /*
   * Hook for replacing the resource at a requested URL.
   * 
   * @param view Web view this will operate on.
   * 
   * @param url String url being requested.
   * 
   * @return null to use the default handling, or a replacement response.
   */
  WebResourceResponse interceptRequest(WebView view, String url) {
    // Returning null keeps the default handling. Subclasses override this to substitute a
    // resource.
    return null;
  }

  private WidgetLayout getParentWidgetLayout() {
    WidgetLayout wl = null;
    ViewParent parent = this.getParent();
    // Walks up the view tree to the nearest WidgetLayout ancestor. Returns null when detached or
    // when there is none.
    while (parent != null) {
      if (parent != null && parent instanceof WidgetLayout) {
        wl = (WidgetLayout) parent;
        break;
      }
      parent = parent.getParent();
    }
    return wl;
  }

  /**
   * Returns the cached bitmap for the given URL, or null when no widget cache
   * is used.
   * 
   * @param urlString The URL of the resource.
   */
  public Bitmap getCachedBitmap(String urlString) {
    return getWidgetCache() != null? getWidgetCache().loadBitmap(urlString) : null;
  }

  /**
   * Schedules a delayed initialize on this widget.
   */
  protected void scheduleInitialize() {
    // Cancelling first keeps at most one pending init run.
    cancelScheduledInit();

    // Initialize runs 10000 ms (10 s) later unless initializeWidget or cancelScheduledInit removes
    // it first.
    handler.postDelayed(initRunnable, 10000);
  }

  /**
   * This will dispatch a layout event.
   */
  @SuppressLint("WrongCall")
  public void dispatchLayout(int width, int height) {
    // Only sent once ready is set. Earlier layouts are dropped, not queued.
    if (ready) {
      intentQueue.lifeCycleInterface.onLayout(this, width, height);
    }
  }

  /** Returns true if this view is using a widget cache. */
  protected boolean usesWidgetCache() {
    return useWidgetCache;
  }

  /**
   * Creates the widget host for the given adapter if needed and sets up its
   * interfaces.
   * 
   * @param jsApiAdapter The JS API Adapter to process requests from the js api.
   */
  protected void initIntentQueue(JsApiAdapter jsApiAdapter) {
    if (intentQueue == null) {
      // An existing host is kept with the adapter it was built with; only its interfaces are
      // recreated.
      intentQueue = new WidgetHost2(jsApiAdapter, this);
    }
    intentQueue.createInterfaces();
  }

  /**
   * Load the given widget URL into this web view.
   * 
   * @param widgetName Name of the widget.
   * @param baseUrl URL to load the file from.
   * @param query The string to append to the URL.
   */
  public void loadWidget(String widgetName, String baseUrl, String query) {
    this.widgetName = widgetName;
    /*
     * Save the base url and query string.
     */
    this.baseUrl = baseUrl;
    this.query = query;

    // Cleared so lifecycle events stop until the new page finishes and onWidgetLoaded sets it
    // again.
    this.ready = false;

    if (usesWidgetCache()) {
      /* Load the widget through the widget cache. */
      getWidgetCache().load(widgetName, baseUrl, query);
    } else {
      // The query is appended as given, so it must carry its own separator, e.g. "?id=3".
      loadUrl(baseUrl + query);
    }
  }

  /**
   * This is the event handler for connection changed.
   */
  public void onConnectionChanged(boolean connected) {
    if (ready) {
      WidgetLifecycleDispatcher.onConnectionAvailableChanged(this, connected);
    }
  }

  public void sendResponse(boolean cancelled, String responseId) {
    intentQueue.notifyWindowClosed(cancelled, responseId);
  }

  /**
   * Before the first page load, responses are queued. With no host or message interface the
   * response is dropped, yet true is still returned.
   */
  public boolean handleIntentResponse(String responseId, String data) {
    // Handle case of message received before the message interface is initialized.

    if (intentQueue != null && intentQueue.messageInterface != null) {
      // Queue the response until the widget has been loaded.

      if (loaded) {
        intentQueue.messageInterface.applyWidgetIntentResponse(responseId, data);
      } else {
        intentQueue.messageInterface.queueWidgetIntentResponse(responseId, data);
      }
    }
    return true;
  }

  /**
   * Notify this widget that its page has finished loading.
   */
  protected void onWidgetLoaded() {
    /*
     * On the first notification, mark the widget ready, dispatch the load event
     * and initialize it; later notifications only dispatch the load event.
     */
    if (!ready) {
      // Both flags are set before dispatchLoad, which dispatches only when ready is true.
      ready = true;
      loaded = true;

      dispatchLoad();

      // With manual init, initialization waits for the scheduled fallback; otherwise it runs at
      // once.
      if (intentQueue.lifeCycleInterface.useManualInit()) {
        scheduleInitialize();
      } else {
        initializeWidget();
      }
    } else {
      dispatchLoad();
    }
  }

  /**
   * Cancels any previously scheduled initialization.
   */
  public void cancelScheduledInit() {
    if (handler != null) {
      handler.removeCallbacks(initRunnable);
    }
  }

  /**
   * Create the widget cache for this widget.
   */
  protected WidgetCache createWidgetCache() {
    WidgetCache cache = new WidgetCache(getContext());
    // First reached from the constructor through getWebViewClient, so widgetName and baseUrl still
    // hold their initial values here. Later loadWidget calls do not update this cache.
    cache.basePath = widgetName;
    cache.baseUrl = baseUrl;
    cache.setWebView(this);

    return cache;
  }

  /** Release the JS interfaces and destroy this web view. */
  @Override
  public void destroy() {
    // Interfaces are released before the web view is torn down.
    clearIntentQueue();

    if (handler != null) {
      // Without a handler, later cancelScheduledInit calls do nothing.
      handler = null;
    }

    jsApiAdapter = null;
    // Cleanup failures are only logged, so super.destroy still runs.
    try {
      this.freeMemory();
      this.clearCache(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.destroy();
  }

  /**
   * Configures the web view settings and clients. Called from the constructor.
   */
  protected void initWebView() {
    Log.d("GuopiDebug.GuopiHTMLWidgetWebView", "GuopiHTMLWidgetWebView.initWebView");

    // Created on the constructing thread's looper; the delayed init and invalidate runs are posted
    // there.
    handler = new Handler();

    getSettings().setJavaScriptEnabled(true);
    // Pages loaded from files may not read other files or cross-origin content.
    getSettings().setAllowFileAccessFromFileURLs(false);
    getSettings().setAllowUniversalAccessFromFileURLs(false);
    getSettings().setAppCacheEnabled(false);
    getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    getSettings().setBuiltInZoomControls(false);
    getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    getSettings().setGeolocationEnabled(true);

    // Render in software.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    // Transparent background, no horizontal fading edge, no scroll bars.
    setBackgroundColor(Color.TRANSPARENT);
    setHorizontalFadingEdgeEnabled(false);
    setVerticalFadingEdgeEnabled(true);
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);

    // Getters create the clients lazily. With caching on, this also creates the widget cache
    // before any widget is loaded.
    setWebChromeClient(getWebChromeClient());
    setWebViewClient(getWebViewClient());
  }

  /**
   * Invalidates this web view and rebuilds its layer, then schedules another
   * invalidate after one second.
   */
  public void invalidateLayer() {
    Log.d("GuopiDebug.ChameleonHTMLWidgetWebView", "Web View: invalidateLalter");
    invalidate();

    try {
      // Failures are only logged, so the delayed invalidate is still scheduled.
      this.buildLayer();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Removing first keeps a single delayed invalidate pending. Repeated calls push it to one
    // second after the last call.
    handler.removeCallbacks(invalidateRunnable);
    handler.postDelayed(invalidateRunnable, 1000);
  }

  /**
   * This will dispatch an action event to the widget.
   */
  public void dispatchAction() {
    if (ready) {
      WidgetLifecycleDispatcher.onAction(this);
    }
  }

  @Override
  public WebChromeClient getWebChromeClient() {
    if (chromeClient == null) {
      WidgetChromeClient viewChromeClient = new WidgetChromeClient(this);
      viewChromeClient.setContext(context);
      chromeClient = viewChromeClient;
    }
    return chromeClient;
  }

  @Override
  public WebViewClient getWebViewClient() {
    // The client type is fixed on the first call by useWidgetCache.
    if (viewClient == null) {
      if (usesWidgetCache()) {
        viewClient = new CacheWebViewClient(this, getWidgetCache());
      } else {
        viewClient = new DefaultWebViewClient(this);
      }
    }
    return viewClient;
  }

  /**
   * Return the widget cache instance used by this view. Instantiate it if
   * it's not already constructed.
   */
  protected WidgetCache getWidgetCache() {
    // Returns null when caching is off; otherwise the cache is created once on first use.
    if (usesWidgetCache()) {
      if (widgetCache == null) {
        widgetCache = createWidgetCache();
      }
    }
    return widgetCache;
  }

  /**
   * This will dispatch a lifecycle configure event to the widget.
   */
  public void dispatchConfigure() {
    if (ready) {
      WidgetLifecycleDispatcher.onConfigure(this);
    }
  }

  /**
   * This will dispatch the layout edit complete event to the widget.
   */
  public void dispatchLayoutEditComplete() {
    if (ready) {
      WidgetLifecycleDispatcher.onLayoutEditComplete(this);
    }
  }

  @Override
  public void invalidate() {
    Log.d("GuopiDebug.ChameleonHTMLWidgetWebView", "Web View: invalidate");
    super.invalidate();
  }

  /**
   * This will dispatch the layout edit start event to the widget.
   */
  public void dispatchLayoutEditStart() {
    if (ready) {
      WidgetLifecycleDispatcher.onLayoutEditStart(this);
    }
  }

  /**
   * This will dispatch the layout mode complete event to the widget.
   */
  public void dispatchLayoutModeComplete() {
    if (ready) {
      WidgetLifecycleDispatcher.onLayoutModeComplete(this);
    }
  }

  /**
   * This will dispatch the layout mode start event to the widget.
   */
  public void dispatchLayoutModeStart() {
    if (ready) {
      WidgetLifecycleDispatcher.onLayoutModeStart(this);
    }
  }

  /**
   * This will dispatch the load event to the widget.
   */
  public void dispatchLoad() {
    Log.d("GuopiDebug.ChameleonHTMLWidgetWebView", "GuopiHTMLWidgetWebView.lifecycleLoad: paused? "+!this.jsApiAdapter.isRunning());

    if (ready) {
      WidgetLifecycleDispatcher.onLoad(this);
    }
  }

  /**
   * This will dispatch the pause event to the widget.
   */
  public void dispatchPause() {
    if (ready) {
      WidgetLifecycleDispatcher.onPause(this);
    }
  }

  /**
   * This will dispatch the destroy event to the widget.
   */
  public void dispatchDestroy() {
    if (ready) {
      WidgetLifecycleDispatcher.onDestroy(this);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // Only crossings of the top are reported. Moves between two non-zero offsets send nothing.
    if (t == 0 && oldt != 0) {
      dispatchScrollTop();
    } else if (t != 0 && oldt == 0) {
      dispatchScrollElsewhere();
    }
  }

  /**
   * This will dispatch the refresh event to the widget.
   */
  public void dispatchRefresh() {
    if (ready) {
      WidgetLifecycleDispatcher.onRefresh(this);
    }
  }

  /**
   * This will dispatch the resume event to the widget and run the queued
   * intent responses.
   */
  public void dispatchResume() {
    if (ready) {
      WidgetLifecycleDispatcher.onResume(this);
      // Queued intent responses run after the resume event, and only once ready.
      if (intentQueue != null) {
        intentQueue.messageInterface.executeWidgetIntentQueue();
      }
    }
  }

  /**
   * This will dispatch the immediate resume event to the widget.
   */
  public void dispatchResumeImmediate() {
    if (ready) {
      WidgetLifecycleDispatcher.onResumeImmediate(this);
    }
  }

  /**
   * This will dispatch the scroll elsewhere event to the widget.
   */
  public void dispatchScrollElsewhere() {
    if (ready) {
      WidgetLifecycleDispatcher.onScrollElsewhere(this);
    }
  }

  /**
   * Releases the interfaces of the previous adapter and sets up the given one.
   */
  public void setJSAPIAdapter(JsApiAdapter jsapi) {
    // Old interfaces are released before the adapter is swapped. Passing null leaves them released
    // with no new host set up.
    clearIntentQueue();

    jsApiAdapter = jsapi;

    if (jsApiAdapter != null) {
      initIntentQueue(jsapi);
    }
  }

  public void dispatchScrollTop() {
    if (ready) {
      WidgetLifecycleDispatcher.onScrollTop(this);
    }
  }

  /**
   * This will dispatch the titlebar event to the widget.
   */
  public void dispatchTitleBar() {
    if (ready) {
      WidgetLifecycleDispatcher.onTitleBar(this);
    }
  }

  /**
   * Initialize a widget that might have been awaiting its initialization
   * event.
   */
  protected void initializeWidget() {
    if (intentQueue != null) {
      // Removes any pending timer run so that a direct call is not followed by a second initialize
      // from the timer.
      cancelScheduledInit();
      intentQueue.lifeCycleInterface.initialize();
    }
  }

  /**
   * Releases the interfaces of the widget host.
   */
  protected void clearIntentQueue() {
    if (intentQueue != null) {
      intentQueue.releaseInterfaces();
    }
  }
}
