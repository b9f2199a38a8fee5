/*
 * Pager that shows link items one at a time in an embedded WebView. It has previous and next
 * arrows that wrap around the list, a close button, and a footer holding the title and an
 * open-in-browser button. The click listeners call back into showNext, showPrevious, requestClose
 * and the WebView's URL. The WebView client toggles the spinner and puts the finished page's title
 * in the footer. setUrlItemList must come before selectInitialItem or any paging, and
 * clearListener takes the view apart for good.
 */
package com.obsadex.android.guopi.home.sheet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.core.ImageButton2;
import com.obsadex.android.guopi.model.LinkItem;
import com.obsadex.guopi.R;

public class WebPagerView extends ListenerLayout {
	private View divider = null;
	private ImageButton2 nextButton;
	private ImageButton2 previousButton;
	private ImageButton2 closeButton;
	private TextView footerText = null;
	private ImageButton2 launchButton;
	private ProgressBar progressBar;
	private View.OnClickListener closeListener = new CloseClickListener(this);
	private View.OnClickListener launchListener = new OpenInBrowserListener(this);;
	private View.OnClickListener nextListener = new NextClickListener(this);
	private View.OnClickListener previousListener = new PreviousClickListener(
			this);
	/**
	 * Sizes shared by every instance. Button, spinner and footer sizes are fixed in initViews, so
	 * set them before a pager is built; onLayout reads the rest on each pass.
	 */
	public static int itemSpacing = 0;
	public static int edgePadding = 0;
	/**
	 * Index of the shown item in urlItems; showNext and showPrevious keep it in 0..length−1 by
	 * wrapping.
	 */
	int currentIndex = 0;
	public static int dividerHeight = 0;
	public static int footerHeight = 0;
	public static int buttonSize = 0;
	public static int launchButtonSize = 0;
	public static int progressSize = 0;
	public static int closeButtonSize = 0;
	/**
	 * Package-private so the click listeners can reach the items, context and WebView.
	 */
	LinkItem[] urlItems = null;
	Context context = null;
	WebView webView = null;

	public WebPagerView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
        // The spinner is added first, beneath the WebView, and hidden until a page starts;
        // onLayout brings it to the front again.
        this.progressBar = new ProgressBar(getContext());
        this.progressBar.setLayoutParams(LayoutParamsFactory.sizedParams(progressSize, progressSize));
        this.progressBar.setIndeterminate(true);
        addView(this.progressBar);
        setLoading(false);
        
		
		webView = new WebView(getContext());
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// JavaScript is on and both the app cache and the HTTP cache are off, so each page is
		// fetched fresh every time it is shown.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LoadingWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		webView.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		this.closeButton = new ImageButton2(getContext());
		this.closeButton.setLayoutParams(LayoutParamsFactory.wrapParams());
		this.closeButton.setImageResourcesSized(R.drawable.dashboardmanager_delete_dashboard_btn,
				R.drawable.dashboardmanager_delete_dashboard_btn_over,
				R.drawable.dashboardmanager_delete_dashboard_btn,
				closeButtonSize,closeButtonSize);
		this.closeButton.setOnClickListener(closeListener);
		this.previousButton = new ImageButton2(getContext());
		this.previousButton.setLayoutParams(new FrameLayout.LayoutParams(
				buttonSize, buttonSize));
		this.previousButton.setImageResourcesSized(R.drawable.arrow_left,R.drawable.arrow_left_disabled,
				R.drawable.arrow_left_disabled, buttonSize,buttonSize);
		this.previousButton.setOnClickListener(previousListener);
		this.nextButton = new ImageButton2(getContext());
		this.nextButton.setLayoutParams(new FrameLayout.LayoutParams(
				buttonSize, buttonSize));
		this.nextButton.setImageResourcesSized(R.drawable.arrow_right,
				R.drawable.arrow_right_touch, R.drawable.arrow_right_disabled, buttonSize,buttonSize);
		this.nextButton.setOnClickListener(nextListener);
		this.divider = new View(getContext());
		this.divider.setBackgroundColor(Color.DKGRAY);
		this.footerText = createFooterText(20F, -1, true);
		this.footerText.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, footerHeight));
		this.launchButton = new ImageButton2(getContext());
		this.launchButton.setLayoutParams(new FrameLayout.LayoutParams(
				launchButtonSize, launchButtonSize));
		this.launchButton.setImageResourcesSized(R.drawable.launch_browser,
				R.drawable.launch_browser_touch, R.drawable.launch_browser_disabled,
				launchButtonSize,launchButtonSize);
		this.launchButton.setOnClickListener(launchListener);
		// Add order sets drawing order: the WebView draws under the buttons, divider and footer.
		addView(this.webView);
		addView(this.closeButton);
		addView(this.previousButton);
		addView(this.nextButton);
		addView(this.divider);
		addView(this.footerText);
		addView(this.launchButton);
	}

	/**
	 * Builds a one-line label that ends with an ellipsis when its text overflows, centered
	 * vertically in its height.
	 */
	protected TextView createFooterText(float textSize, int color, boolean bold) {
		TextView label = new TextView(getContext());
		label.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		label.setTextSize(textSize);
		label.setTextColor(color);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setMaxLines(1);
		label.setEllipsize(TextUtils.TruncateAt.END);
		label.setSingleLine(true);
		// bold selects the regular Roboto face and false selects the thin one; no bold style is
		// applied.
		label.setTypeface(bold ? FontLoader.load("roboto/roboto-regular.ttf",
				getContext()) : FontLoader.load("roboto/roboto-thin.ttf",
				getContext()));
		return label;
	}

	/**
	 * Beyond dropping the callback, detaches every child and drops all references. Layout, paging
	 * and loading rely on these fields, so the pager cannot be used afterwards.
	 */
	@Override
	public void clearListener() {
		super.clearListener();
		removeAllViews();
		closeListener = null;
		launchListener = null;
		previousListener = null;
		nextListener = null;
		closeButton = null;
		previousButton = null;
		nextButton = null;
		launchButton = null;
		footerText = null;
		progressBar = null;
		divider = null;
		webView = null;
		urlItems = null;
		context = null;
	}

	/**
	 * Shows the item's title in the footer at once; when the page finishes, LoadingWebViewClient
	 * replaces it with the page's own title.
	 */
	protected void loadUrlItem(LinkItem item) {
		String url = item.url;
		this.webView.loadUrl(url);
		setPageFooterTitle(item.title);
	}

	public void setLoading(boolean isLoading) {
		if (this.progressBar != null) {
			if (!isLoading) {
				this.progressBar.setVisibility(View.INVISIBLE);
			} else {
				this.progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Spans from the WebView's left edge to the launch button, inset edgePadding on both sides,
	 * centered on the divider's midline. Example: divider bottom 500, height 2 and footerHeight 40
	 * give top round(500 − 1 − 20) = 479. It needs the WebView, divider and launch button placed
	 * first.
	 */
	protected void layoutFooter() {
		int textLeft = this.webView.getLeft() + edgePadding;
		int textTop = Math.round(this.divider.getBottom()
				- this.divider.getHeight() * 0.5f - footerHeight * 0.5F);
		int textRight = this.launchButton.getLeft() - edgePadding;
		int textBottom = textTop + footerHeight;
		this.footerText.layout(textLeft, textTop, textRight, textBottom);
		// Stores the computed width in the layout params so later layout passes keep it.
		this.footerText.setLayoutParams(new FrameLayout.LayoutParams(textRight
				- textLeft, footerHeight));
		this.footerText.setText(this.footerText.getText());
	}

	/**
	 * Loads the first item flagged autoPlay. With none flagged, currentIndex keeps its prior value
	 * and falls back to 0 only when it lies past the end. Example: with three items and only item
	 * 2 flagged, index 2 loads. A null or empty list loads nothing.
	 */
	public void selectInitialItem() {
		if ((this.urlItems == null) || (this.urlItems.length <= 0)) {
			return;
		}
		for (int i = 0; i < this.urlItems.length; i++) {
			if (this.urlItems[i].autoPlay) {
				this.currentIndex = i;
				break;
			}
		}
		if (this.currentIndex >= this.urlItems.length) {
			this.currentIndex = 0;
		}
		LinkItem item = this.urlItems[this.currentIndex];
		loadUrlItem(item);
	}

	/**
	 * Needs a non-empty list; with 3 items, index 2 wraps to 0.
	 */
	protected void showNext() {
		currentIndex += 1;
		if (currentIndex > (this.urlItems.length - 1))
			currentIndex = 0;
		loadUrlItem(this.urlItems[currentIndex]);
	}

	/**
	 * Needs a non-empty list; with 3 items, index 0 wraps to 2.
	 */
	protected void showPrevious() {
		currentIndex -= 1;
		if (currentIndex < 0)
			currentIndex = (this.urlItems.length - 1);
		loadUrlItem(this.urlItems[currentIndex]);
	}

	public LinkItem[] getUrlItemList() {
		return this.urlItems;
	}

	/**
	 * Lays out only when the frame changed. The WebView is centered, the arrows sit beside it at
	 * mid-height, the close button sits on its top-right corner, and the divider, launch button
	 * and footer run along its bottom edge.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			int availableWidth = r - l;
			int availableHeight = b - t;
			// Example: a 1000x800 frame with buttonSize 60, itemSpacing 10 and dividerHeight 2
			// gives content 840 wide (1000 − 120 − 40) and 638 high (640 − 2), at left 80 and top
			// 81.
			int contentWidth = Math.round(availableWidth - buttonSize * 2
					- itemSpacing * 4);
			int contentHeight = Math.round(availableHeight * 0.8f
					- dividerHeight);
			int contentLeft = Math.round((availableWidth - contentWidth)
					* 0.5F);
			int contentTop = Math
					.round(0.5F * (availableHeight - contentHeight));
			int contentRight = Math.round(contentLeft + contentWidth);

			int progressLeft = Math.round(contentLeft + (0.5F
					* (contentWidth - progressSize)));
			int progressTop = Math.round(contentTop + (0.5F
					* (contentHeight - progressSize)));
			this.progressBar.layout(progressLeft, progressTop, progressLeft
					+ progressSize, progressTop + progressSize);

			this.webView.layout(contentLeft, contentTop, contentLeft
					+ contentWidth, contentTop + contentHeight);
			// Centered on the WebView's top-right corner, so half the button hangs outside the
			// content box.
			int closeLeft = contentLeft + contentWidth
					- Math.round(0.5F * closeButtonSize);
			int closeTop = contentTop - Math.round(0.5F * closeButtonSize);
			this.closeButton.layout(closeLeft, closeTop, closeLeft
					+ closeButtonSize, closeTop + closeButtonSize);

			// In the 1000x800 example, the previous arrow spans 10–70 and the next arrow spans
			// 930–990.
			int buttonTop = Math.round((availableHeight - buttonSize) * 0.5F);
			this.previousButton.layout(contentLeft - buttonSize - itemSpacing,
					buttonTop, contentLeft - itemSpacing, buttonTop
							+ buttonSize);
			this.nextButton.layout(itemSpacing + contentRight, buttonTop,
					buttonSize + contentRight + itemSpacing,
					buttonTop + buttonSize);
			// The divider occupies the bottom dividerHeight pixels inside the WebView's box,
			// overlapping its lower edge.
			this.divider.layout(contentLeft, Math.round(contentTop
					+ contentHeight)
					- dividerHeight, contentRight,
					Math.round(contentTop + contentHeight));
			// The launch button is centered on the divider's midline like the footer text, inset
			// edgePadding from the content's right edge.
			int footerTop = Math.round(this.divider.getBottom()
					- this.divider.getHeight() * 0.5F - launchButtonSize
					* 0.5F);

			this.launchButton.layout(contentRight - launchButtonSize
					- edgePadding, footerTop, contentRight - edgePadding,
					footerTop + launchButtonSize);
			// Runs after the divider and launch button are placed, since the footer's bounds come
			// from theirs.
			layoutFooter();

			// Raised last so the spinner draws over the WebView, which was added after it.
			this.progressBar.bringToFront();
		}
	}

	/**
	 * Does nothing after clearListener has nulled footerText. Otherwise it re-runs layoutFooter,
	 * which relies on onLayout having placed the divider and launch button.
	 */
	protected void setPageFooterTitle(String pageTitle) {
		if (this.footerText != null) {
			this.footerText.setText(pageTitle);
			layoutFooter();
		}
	}

	/**
	 * Keeps the given array itself, not a copy.
	 */
	public void setUrlItemList(LinkItem[] items) {
		this.urlItems = items;
	}

}
