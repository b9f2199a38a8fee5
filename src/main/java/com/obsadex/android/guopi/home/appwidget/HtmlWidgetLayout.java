/*
 * Hosts an HTML web view inside a widget and acts as its JS API adapter. Widget lifecycle events
 * such as start, pause, configure, layout mode, scroll and destroy are relayed into the page as
 * dispatch calls. The page in turn asks through this class for the title, instance data, sheets
 * and a custom action button. Many page-facing methods do nothing or return empty values once
 * destroyed is set. Destruction happens in two phases: the first destroy call notifies the page
 * and posts DestroyRunnable five seconds later, which sets destroyed, removes the web view and
 * calls destroy again to finish.
 */
package com.obsadex.android.guopi.home.appwidget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import com.obsadex.android.guopi.appwidget.TitleBarButton;
import com.obsadex.android.guopi.appwidget.TitleBarView;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.list.OAuthOptions;
import com.obsadex.android.guopi.htmlwidget.HtmlWidgetWebView;
import com.obsadex.android.guopi.home.sheet.OverlayOptions;
import com.obsadex.android.guopi.model.LinkType;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.guopi.webview.host.JsApiAdapter;
import com.obsadex.android.guopi.widgets.WidgetSettings;

public class HtmlWidgetLayout extends WidgetLayout implements JsApiAdapter {
   /**
    * Minimum gap in milliseconds between two clearView calls made by onDeactivate.
    */
   private static int clearIntervalMs = 1000;
   private String buttonImage = "";
   private String buttonText = "";
   protected HtmlWidgetWebView webView;
   protected TitleBarButton titleButton;
   /**
    * Package-private so that DestroyRunnable can read handler and cancel this pending resume.
    */
   Runnable resumeRunnable = new ResumeRunnable(this);
   private Runnable destroyRunnable = new DestroyRunnable(this);
   /**
    * Set to true only by DestroyRunnable. After that, the guarded methods ignore the page and
    * destroy runs the base teardown.
    */
   boolean destroyed = false;
   /**
    * Starts at zero, so the first onDeactivate call always clears the view.
    */
   private long lastClearTime = 0L;
   /**
    * Set by any of the three setters the page uses to request a title-bar button; read by
    * getWidgetMenuButtons.
    */
   private boolean hasButton = false;
   private boolean layoutToggle = false;


   public HtmlWidgetLayout(Context context) {
      super(context);
      Log.d("GuopiDebug.ChameleonHTMLWidgetLayout", "GuopiHTMLWidgetLayout()");
      // The web view exists from construction on but stays transparent until onLoad.
      this.createWebView();
   }

   final void cancelResume() {
      if(this.handler != null) {
         this.handler.removeCallbacks(this.resumeRunnable);
      }
   }

   private void scheduleResume() {
      // Cancelling first keeps at most one delayed resume queued. handler must be set before this
      // runs.
      this.cancelResume();
      this.handler.postDelayed(this.resumeRunnable, 5000L);
   }

   private void createWebView() {
      Log.d("GuopiDebug.ChameleonHTMLWidgetLayout", "GuopiHTMLWidgetLayout.applyWebView:");
      if(this.webView == null) {
         this.webView = new HtmlWidgetWebView(this.getContext(), this.useWidgetCache());
         this.webView.setVerticalFadingEdgeEnabled(false);
         this.webView.setJSAPIAdapter(this);
         // Fully transparent until onLoad sets alpha back to 1.
         this.webView.setAlpha(0.0F);
         this.contentLayer.addView(this.webView);
      }

   }

   @Override
   protected void onRefresh2() {
      super.onRefresh2();
      if(this.webView != null) {
         this.webView.dispatchRefresh();
      }

   }

   @Override
   protected void onConfigure() {
      super.onConfigure();
      if(this.webView != null) {
         this.webView.scrollTo(0, 0);
      }

   }

   @Override
   protected void onReady() {
      // Stops the widget and, if loading is allowed, reloads the page before the base ready
      // handling runs.
      this.stopLayout();
      super.onReady();
   }

   protected void destroyWebView() {
      if(this.webView != null) {
         // The adapter is detached first, so no page calls reach this layout while the view is
         // torn down.
         this.webView.setJSAPIAdapter(null);
         this.removeView(this.webView);
         this.webView.destroy();
         this.webView = null;
      }

   }

   protected boolean useWidgetCache() {
      return true;
   }

   @Override
   public void scrollToPosition(int x, int y) {
      if(!this.destroyed) {
         this.scrollTo(x, y);
      }

   }

   @Override
   public void layoutContent(int left, int top, int right, int bottom) {
      super.layoutContent(left, top, right, bottom);
      if(this.webView != null) {
         int nextToggle = 1;
         // Shift the web view by one pixel on every other pass
         int offset;
         if(this.layoutToggle) {
            offset = nextToggle;
         } else {
            offset = 0;
         }

         if(this.layoutToggle) {
            nextToggle = 0;
         }

         // Flips the toggle so the offset alternates 0, 1, 0, 1 across passes.
         this.layoutToggle = nextToggle != 0;
         // The height excludes the title bar: a 300×400 area with a 40 px bar gives 300×360. With
         // offset 1 the view reaches one pixel past these bounds at the top and bottom.
         Rect bounds = new Rect(0, 0, right - left, bottom - top - TitleBarView.titleBarHeight);
         this.webView.layout(bounds.left, bounds.top - offset, bounds.right, bounds.bottom + offset);
         // The page is told the content layer size only once the widget is initialized.
         if(this.isInitialized()) {
            this.webView.dispatchLayout(this.contentLayer.getMeasuredWidth(), this.contentLayer.getMeasuredHeight());
         }
      }

   }

   @Override
   protected void animateContrast(long duration) {
      super.animateContrast(duration);
      if(this.webView != null) {
         this.webView.dispatchLayoutEditComplete();
      }

   }

   @Override
   public void dispatchOauth(OAuthOptions request) {
      if(!this.destroyed && this.getAppWrapper() != null) {
         this.getAppWrapper().showOAuthSheet(request);
      }

   }

   @Override
   public void dispatchOverlay(OverlayOptions options) {
      if(!this.destroyed && this.getAppWrapper() != null) {
         // The first item's link type picks the sheet: HTML URL opens the URL sheet, video URL
         // opens the feed sheet, and any other type, or no items, opens the item sheet.
         if(options.items != null && options.items.length > 0 && options.items[0].linkType == LinkType.HTML_URL) {
            this.getAppWrapper().showUrlSheet(options);
         } else if(options.items != null && options.items.length > 0 && options.items[0].linkType == LinkType.VIDEO_URL) {
            this.getAppWrapper().showFeedSheet(options);
         } else {
            this.getAppWrapper().showItemSheet(options);
         }
      }

   }

   /**
    * The value is stored as the button text, and the image is cleared.
    */
   @Override
   public void setText(String value) {
      this.hasButton = true;
      this.buttonText = value;
      this.buttonImage = "";
   }

   @Override
   public void setActionButton(String image, String target) {
      this.hasButton = true;
      // Keeps only the image and clears any earlier text.
      this.buttonText = "";
      this.buttonImage = image;
   }

   @Override
   public void setActionButtonWithTarget(String text, String image, String target) {
      this.hasButton = true;
      this.buttonText = text;
      this.buttonImage = image;
      Log.d("GuopiDebug.ChameleonHTMLWidgetLayout", "Adding Custom Action:" + text + ":" + image);
   }

   @Override
   public void setVisible(boolean visible) {
      if(!this.destroyed) {
         this.setVisibleFlag(visible);
      }

   }

   @Override
   public void sendWindowClose(boolean result, String message) {
      if(!this.destroyed) {
         this.webView.sendResponse(result, message);
      }

   }

   @Override
   public boolean isReady() {
      // Always false, so openWidgetAction always takes the base path.
      return false;
   }

   /**
    * Teardown is deferred five seconds so the page can handle dispatchDestroy; DestroyRunnable
    * then calls destroy(true) again, which runs the WidgetLayout teardown.
    */
   @Override
   protected void destroy(boolean immediate) {
      // The second call, from DestroyRunnable, tears the layout down instead of posting again.
      if(this.destroyed) {
         super.destroy(immediate);
         return;
      }
      // The page gets the destroy notice now. DestroyRunnable runs five seconds later on handler
      // and sets destroyed, which makes the next call finish the teardown.
      if(this.webView != null) {
         this.webView.dispatchDestroy();
      }

      this.handler.postDelayed(this.destroyRunnable, 5000L);
   }

   @Override
   protected void onScrollOffset(int x, int y) {
      if(this.webView != null) {
         this.webView.scrollTo(x, y);
      }

   }

   @Override
   public void setTitle2(String title) {
      if(!this.destroyed) {
         this.setTitle(title);
      }

   }

   @Override
   protected void onApplyWidgetIntentResponse(String responseItem, String responseInfo) {
      Log.d("onApplyWidgetIntentResponse.onApplyWidgetIntentResponse", "onApplyWidgetIntentResponse.22222222");
      if(this.webView != null) {
         Log.d("onApplyWidgetIntentResponse.onApplyWidgetIntentResponse", "webView" + this.webView);
         Log.d("onApplyWidgetIntentResponse.onApplyWidgetIntentResponse", "responseItem" + responseItem + "responseInfor" + responseInfo);
         this.webView.handleIntentResponse(responseItem, responseInfo);
      }

   }

   /**
    * Loads the given start page into the web view; initializeWidget passes the instance's guid,
    * base URL and start page.
    */
   protected void sendCustomAction(String id, String url, String config) {
      if(this.webView != null) {
         this.webView.loadWidget(id, url, config);
      }

   }

   @Override
   protected void animateCollapse(boolean animated) {
      super.animateCollapse(animated);
      if(this.webView != null) {
         if(!animated) {
            this.webView.dispatchLayoutModeComplete();
         } else {
            (new Handler()).postDelayed(new LayoutModeCompleteRunnable(this), 400L);
         }
      }

   }

   @Override
   public void reload() {
      if(!this.destroyed) {
         this.onRefresh();
      }

   }

   @Override
   protected void animateExpand(boolean animated) {
      super.animateExpand(animated);
      if(this.webView != null) {
         if(!animated) {
            this.webView.dispatchLayoutModeStart();
         } else {
            (new Handler()).postDelayed(new LayoutModeStartRunnable(this), 400L);
         }
      }

   }

   @Override
   protected void onLoad() {
      Log.d("GuopiDebug.ChameleonHTMLWidgetLayout", "GuopiHTMLWidgetLayout.onInitialize:" + this.isInitialized());
      // Hides the loading indicator and makes visible the web view that createWebView left
      // transparent.
      this.setVisibleFlag(false);
      if(this.webView != null) {
         this.webView.setAlpha(1.0F);
      }

   }

   @Override
   protected void onConnectionChanged(boolean connected) {
      if(this.webView != null) {
         this.webView.onConnectionChanged(connected);
      }

   }

   /**
    * The instance's own JSON (what Guopi.Widget.Data.getInstanceData gives the page).
    */
   @Override
   public String getInstanceJson() {
      return this.destroyed || this.getWidgetInstance() == null ? "" : this.getWidgetInstance().getJsonText();
   }

   /**
    * Guopi.Widget.Render.invalidate: redraw the widget.
    */
   @Override
   public void draw() {
      if(!this.destroyed) {
         this.invalidate();
      }
   }

   @Override
   public WidgetInstance getDataStore() {
      // Returns null after destruction, so callers on the page side must handle a missing store.
      return this.destroyed?null:this.getWidgetInstance();
   }

   @Override
   public void finishFrame() {
      if(!this.destroyed) {
         this.webView.requestLayout();
      }

   }

   @Override
   protected void onStarted(boolean immediate) {
      if(this.webView != null) {
         // The immediate resume is always sent. The full resume is sent now if immediate, or five
         // seconds later through scheduleResume.
         this.webView.dispatchResumeImmediate();
         if(immediate) {
            this.webView.dispatchResume();
         } else {
            this.scheduleResume();
         }
      }

      super.onStarted(immediate);
   }

   @Override
   public void refresh() {
      this.invalidate();
      // The view is always invalidated and re-laid out. The web layer is invalidated only while
      // the widget is live, initialized and running.
      if(!this.destroyed && this.webView != null && this.isInitialized() && this.isRunning()) {
         this.webView.invalidateLayer();
      }

      this.forceLayout();
      this.requestLayout();
   }

   @Override
   public void removeWidget() {
      if(!this.destroyed) {
         this.onMenuRemove();
      }

   }

   @Override
   protected void openWidgetAction() {
      if(this.isReady()) {
         this.getWidgetInstance().deleteLocalData(this.getContext(), this.getWidgetInstance().getWidgetInfo().getBaseUrl());
      } else {
         super.openWidgetAction();
      }

   }

   @Override
   public String getTitle() {
      String title;
      if(this.destroyed) {
         title = "";
      } else {
         // Fallback used when there is no widget info.
         title = "Alert";
         if(this.getWidgetInfo() != null) {
            title = this.getWidgetInfo().getTitle();
         }
      }

      return title;
   }

   @Override
   protected void initializeWidget() {
      // Only instances with a URL load anything: the loading state is shown, then the start page
      // is requested.
      if(this.getWidgetInstance() != null && this.getWidgetInstance().hasUrl()) {
         this.setVisibleFlag(true);
         this.sendCustomAction(this.getWidgetInstance().getWidgetInfo().getGuid(), this.getWidgetInstance().getWidgetInfo().getBaseUrl(), this.getWidgetInstance().getWidgetInfo().getStartPage());
      }

   }

   @Override
   protected boolean getDefaultHasInitializedValue() {
      return false;
   }

   @Override
   public ArrayList getWidgetMenuButtons() {
      ArrayList buttons = super.getWidgetMenuButtons();
      // A custom button needs both a request from the page and a manifest with custom actions
      // enabled.
      if(this.hasButton && this.getWidgetManifest().customActionsEnabled) {
         // Built once and cached, so later setText or setActionButton calls do not change the
         // button already created.
         if(this.titleButton == null) {
            // A non-empty image name is looked up in the web view's bitmap cache; an empty one
            // falls back to the generic menu drawable.
            if(!this.buttonImage.contentEquals("")) {
               this.titleButton = this.createButton(this.buttonText, this.webView.getCachedBitmap(this.buttonImage), 5);
            } else {
               this.titleButton = this.createButton(this.buttonText, Integer.valueOf(com.obsadex.guopi.R.drawable.widget_menu_button_generic), 5);
            }
         }

         // Removing before inserting at index 0 keeps the button first and never lists it twice.
         if(buttons.contains(this.titleButton)) {
            buttons.remove(this.titleButton);
         }

         buttons.add(0, this.titleButton);
      }

      return buttons;
   }

   @Override
   public String getUrl() {
      return this.destroyed?"":this.getWidgetInstance().getWidgetInfo().getBaseUrl();
   }

   @Override
   public void scrollElsewhere() {
      if(!this.destroyed && this.webView != null) {
         this.webView.dispatchScrollElsewhere();
      }

   }

   @Override
   public void scrollToTop() {
      if(!this.destroyed && this.webView != null) {
         this.webView.dispatchScrollTop();
      }

   }

   @Override
   public void setSize(int newWidth, int newHeight) {
      if(!this.destroyed) {
         this.onMenuLayout();
      }

   }

   @Override
   public void refreshWidget() {
      if(!this.destroyed) {
         this.stopLayout();
      }

   }

   @Override
   public boolean isConnectionAvailable() {
      return this.destroyed?false:this.getConnectionAvailable();
   }

   @Override
   public boolean isInLayoutMode() {
      return this.destroyed?false:this.isCollapsed();
   }

   @Override
   public boolean isLayoutEditing() {
      // Reports layout editing whenever the widget is not initialized, including after
      // destruction.
      return !this.isInitialized();
   }

   @Override
   public void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
   }

   @Override
   public void initWidget() {
      if(!this.destroyed) {
         this.initialize();
      }

   }

   @Override
   public void onRestore() {
      if(this.webView != null) {
         // Resumes the web view before the base restore runs; onPrepare pauses it before the base
         // prepare.
         this.webView.onResume();
      }

      super.onRestore();
   }

   @Override
   public void onPrepare() {
      if(this.webView != null) {
         this.webView.onPause();
      }

      super.onPrepare();
   }

   protected void stopLayout() {
      this.stopWidget();
      // Clears the running and started state before any reload, so the page restarts from a
      // stopped widget.
      this.running = false;
      this.setIsStarted(false);
      if(this.webView != null && this.isOkToLoad()) {
         this.loadIfReady();
      }

   }

   @Override
   protected void onActivate() {
      super.onActivate();
      if(this.webView != null) {
         this.webView.freeMemory();
      }

   }

   @Override
   protected void onDeactivate() {
      long now;
      if(this.webView != null) {
         now = System.currentTimeMillis();
         // Throttles clearing. With the last clear at 5000 ms, a call at 5600 is skipped, and one
         // at 6100 clears and stores 6100.
         if(now - this.lastClearTime > (long)clearIntervalMs) {
            this.webView.clearView();
            this.lastClearTime = now;
         }
      }

   }

   @Override
   protected void onRemoveChrome() {
      super.onRemoveChrome();
      if(this.webView != null) {
         this.webView.dispatchTitleBar();
      }

   }

   @Override
   protected void onRelayout() {
      super.onRelayout();
      if(this.webView != null) {
         this.webView.dispatchAction();
      }

   }

   @Override
   protected void onRefreshChrome() {
      super.onRefreshChrome();
      if(this.webView != null) {
         this.webView.dispatchConfigure();
      }

   }

   @Override
   protected void startContrastFade() {
      super.startContrastFade();
      if(this.webView != null) {
         this.webView.dispatchLayoutEditStart();
      }

   }

   @Override
   protected void stopIntroFade() {
      // Cancels any delayed resume so that it cannot fire after the page has been paused.
      this.cancelResume();
      if(this.webView != null) {
         this.webView.dispatchPause();
      }

      super.stopIntroFade();
   }
}
