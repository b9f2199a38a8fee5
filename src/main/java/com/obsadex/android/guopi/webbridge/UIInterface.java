/*
 * Bridge built on JsBridge under the name in APINAME that turns its public calls into host
 * actions: selection dialogs, overlay prompts, OAuth flows, scrolling, loading and widget
 * controls. Most entry points only pack their arguments into a task and post it to the inherited
 * handler, and the runnables in this package then call back into the package-private dispatch
 * methods here. Host capabilities are found at call time by testing whether the host implements
 * InterfaceAdapter or PromptInterfaceAdapter; when it does not, the request is dropped with a
 * debug log. Results go back either as javascript: URLs loaded into the WebView or as state held
 * here and returned by getters, such as the last OAuth response and the last select-list choice.
 */
package com.obsadex.android.guopi.webbridge;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.common.StringPair;
import com.obsadex.android.guopi.home.sheet.OverlayOptions;
import com.obsadex.android.guopi.htmlwidget.NameValueListView;
import com.obsadex.android.guopi.list.OAuthOptions;
import com.obsadex.android.guopi.list.OAuthOptionsListener;
import com.obsadex.android.guopi.model.LinkItem;
import com.obsadex.android.guopi.model.LinkType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIInterface extends JsBridge {
	/**
	 * Passed to the JsBridge constructor as this bridge's name.
	 */
	public static final String APINAME = "Guopi.Widget.UI";

	public static final String TAG = "GuopiDebug.UIInterface";

	/**
	 * Request in progress; it is package-private because the Prompt Oauth runnables write it just
	 * before dispatch.
	 */
	OAuthOptions oauthRequest;
	/**
	 * Holds the result stored by sendOauthResponse until getLastOauthResponseData reads it once
	 * and clears it.
	 */
	private OAuthOptions lastOauthResponse = null;

	/**
	 * Select-list state written by setSelectList and serialized by getlastselectlistresult; before
	 * any selection is recorded, the defaults 0 and the empty string are what that method reports.
	 */
	private int selectedIndex = 0;
	private String selectedValue = "";
	private ArrayList items; // StringPairs
	/**
	 * Attached to each OAuthOptions before dispatch, so a completed flow reaches sendOauthResponse
	 * through OauthCallbackAdapter; destroy sets it to null.
	 */
	OAuthOptionsListener oauthResultListener = new OauthCallbackAdapter(this);

	/**
	 * The list view of the most recently built select dialog, held past showSelectDialog's return;
	 * destroy clears it.
	 */
	NameValueListView deleteList = null;

	public UIInterface(HostContext host, WebView webview) {
		super(host, webview, UIInterface.APINAME);

		Log.d(TAG, "UIInterface():" + host + ":" + webview);
	}

	/**
	 * Returns the host itself when it implements InterfaceAdapter, otherwise null; callers test
	 * for null before using it and log instead.
	 */
	final InterfaceAdapter getInterfaceAdapter() {
		return (InterfaceAdapter) (host instanceof InterfaceAdapter ? host
				: null);
	}

	void onSelectResult(String response) {
	}

	/**
	 * Records what getlastselectlistresult reports; pairs is stored by reference and later written
	 * out under deletedItems.
	 */
	void setSelectList(String value, int index, ArrayList pairs) {
		selectedValue = value;
		selectedIndex = index;
		items = pairs;
	}

	/**
	 * Same host test as getInterfaceAdapter, but for the prompt and OAuth capabilities.
	 */
	private PromptInterfaceAdapter getPromptInterfaceAdapter() {
		return (PromptInterfaceAdapter) (host instanceof PromptInterfaceAdapter ? host
				: null);
	}

	/**
	 * Expects JSON such as {"list":[{"name":..,"value":..}],"allow_delete":bool,"title":text};
	 * allow_delete defaults to false and title to "Select:". A missing list, or any entry without
	 * name or value, throws into the catch, so no dialog is shown; a null argument does nothing.
	 */
	final void showSelectDialog(String selectData) {
		try {
			JSONObject jsonobject;
			JSONArray jsonarray;
			boolean isAllowDelete;

			if (selectData != null) {
				jsonobject = new JSONObject(selectData);

				jsonarray = jsonobject.getJSONArray("list");
				isAllowDelete = jsonobject.has("allow_delete") ? jsonobject
						.getBoolean("allow_delete") : false;

				if (jsonarray != null) {
					Context context = host.getContext();
					AlertDialog dialog = new AlertDialog.Builder(
							context).create();
					if (jsonobject.has("title"))
						dialog.setTitle(jsonobject.getString("title"));
					else
						dialog.setTitle("Select:");
					// Every entry becomes a StringPair in array order before the dialog is shown,
					// so one bad entry aborts the whole dialog.
					int count = jsonarray.length();
					ArrayList pairs = new ArrayList();
					int index = 0;
					while (index < count) {
						JSONObject entry = jsonarray
								.getJSONObject(index);
						pairs.add(new StringPair(entry
								.getString("name"), entry
								.getString("value")));
						index += 1;
					}
					LinearLayout layout = new LinearLayout(
							dialog.getContext());
					layout.setOrientation(LinearLayout.VERTICAL);
					LayoutParams layoutParams = LayoutParamsFactory
							.matchParams();
					layout.setLayoutParams(layoutParams);
					deleteList = new NameValueListView(dialog
							.getContext());
					deleteList.setAllowDelete(isAllowDelete);
					// -1 is the platform's MATCH_PARENT value for both dimensions.
					LayoutParams listParams = LayoutParamsFactory
							.sizedParams(-1, -1);
					deleteList.setLayoutParams(listParams);
					// The delete, click and cancel listeners all receive this bridge, and the
					// first two also receive the dialog.
					deleteList
							.setOnDeleteItemListener(new DeleteItemListener(
									this, dialog));
					deleteList
							.setOnItemClickListener(new ListItemClickListener(
									this, dialog));
					dialog
							.setOnCancelListener(new ListCancelListener(this));
					deleteList.setListItems(pairs);
					layout.addView(deleteList);
					dialog.setView(layout);
					dialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The page callback receives expression as raw script, not a quoted string. Callers must pass
	 * a valid JS expression, such as true or false. The guard skips the call when the page defines
	 * no handler.
	 */
	private static String buildOauthScript(String expression) {
		return "javascript:if((window.guopi!=null) && (window.guopi.handleOauthResult!=null) && (typeof window.guopi.handleOauthResult != 'undefined'))window.guopi.handleOauthResult("
				+ expression + ");";
	}

	/**
	 * Posts SelectListCallbackTask to the handler rather than running it on the caller's thread.
	 */
	final void refreshOnUi() {
		SelectListCallbackTask task = new SelectListCallbackTask(this);
		handler.post(task);
	}

	/**
	 * Called by the Prompt Oauth runnables after the result listener is attached; it hands the
	 * request to a PromptInterfaceAdapter host, or only logs.
	 */
	protected void dispatchOauth(OAuthOptions options) {
		PromptInterfaceAdapter promptAdapter = getPromptInterfaceAdapter();

		if (promptAdapter != null)
			promptAdapter.dispatchOauth(options);
		else
			Log.d(TAG,
					"PromptInterfaceAdapter.onOauth not supported by:"
							+ getInterfaceAdapter());
	}

	/**
	 * Reached through DispatchPromptRunnable with an already absolute URL; it wraps the URL and
	 * sizes in OverlayOptions, binds them to the adapter, and asks that adapter to show the
	 * overlay.
	 */
	protected void dispatchPrompt(String url, int width, int height) {
		PromptInterfaceAdapter promptAdapter = getPromptInterfaceAdapter();
		Log.d(TAG, "UIInterface.dispatchOnPrompt:" + promptAdapter);

		if (promptAdapter != null) {
			OverlayOptions overlayOptions = new OverlayOptions(url,
					width, height);
			overlayOptions.setAdapter(promptAdapter);
			promptAdapter.dispatchOverlay(overlayOptions);
		} else {
			Log.d(TAG,
					"PromptInterfaceAdapter.onPrompt not supported by:"
							+ getInterfaceAdapter());
		}
	}
	/**
	 * Shows or hides through InterfaceAdapter.setVisible; without that adapter only a log line is
	 * written.
	 */
	protected void dispatchShowLoading(boolean enable) {
		InterfaceAdapter adapter = getInterfaceAdapter();

		if (adapter != null) {
			adapter.setVisible(enable);
		} else {
			Log.d(TAG,
					"InterfaceAdapter.showLoading not supported by:"
							+ getInterfaceAdapter());
		}
	}

	/**
	 * Reached through DispatchPromptHTMLRunnable from the overlayvideo branch of promptHTML; same
	 * flow as dispatchPrompt, but with a destination list instead of a URL.
	 */
	protected void dispatchPromptDestinations(
			LinkItem[] linkItems) {
		PromptInterfaceAdapter promptAdapter = getPromptInterfaceAdapter();
		Log.d(TAG, "UIInterface.dispatchOnPrompt:" + promptAdapter);

		if (promptAdapter != null) {
			OverlayOptions overlayOptions = new OverlayOptions(
					linkItems);
			overlayOptions.setAdapter(promptAdapter);
			promptAdapter.dispatchOverlay(overlayOptions);
		} else {
			Log.d(TAG,
					"PromptInterfaceAdapter.onPrompt not supported by:"
							+ getInterfaceAdapter());
		}
	}

	/**
	 * Like most public methods below, it only queues a task on the handler, so its effect happens
	 * after the call returns.
	 */
	public void ask(String response) {
		Log.d(TAG, "UIInterface.ask");
		NotifyStringTask task = new NotifyStringTask(this,
				response);
		handler.post(task);
	}

	public void click() {
		Log.d(TAG, "click");
		ResetWidgetManagerTask task = new ResetWidgetManagerTask(
				this);
		handler.post(task);
	}

	/**
	 * Releases this class's references before JsBridge's own teardown runs.
	 */
	@Override
	public void destroy() {
		this.oauthResultListener = null;
		this.oauthRequest = null;

		this.lastOauthResponse = null;
		this.deleteList = null;
		super.destroy();
	}

	/**
	 * Serializes the stored result through toQueryJson and clears it, so a second call, or a call
	 * before any result arrives, returns "{}".
	 */
	public String getLastOauthResponseData() {
		String responseJson = "{}";
		if (lastOauthResponse != null) {
			responseJson = lastOauthResponse.toQueryJson().toString();
			lastOauthResponse = null;
		}
		return responseJson;
	}

	/**
	 * Builds {"selectedValue","selectedIndex","deletedItems"}. When items is null or empty,
	 * itemsJson stays null and put() drops the "deletedItems" key rather than writing an
	 * empty array.
	 */
	public String getlastselectlistresult() {
		// Example: value "b", index 1 and items [("a","1")] give
		// {"selectedValue":"b","selectedIndex":1,"deletedItems":[{"name":"a","value":"1"}]}; a
		// null value or a negative index leaves that key out.
		JSONObject resultJson = new JSONObject();

		try {
			if (this.selectedValue != null)
				resultJson.put("selectedValue", this.selectedValue);
			if (this.selectedIndex >= 0)
				resultJson.put("selectedIndex", this.selectedIndex);

			JSONArray itemsJson = null;
			Iterator iterator = null;
			if ((this.items != null) && (this.items.size() > 0)) {
				itemsJson = new JSONArray();
				iterator = this.items.iterator();
			}

			while (iterator != null && iterator.hasNext()) {
				StringPair pair = (StringPair) iterator.next();
				JSONObject itemJson = new JSONObject();

				itemJson.put("name", pair.first);
				itemJson.put("value", pair.second);
				// itemsJson is non-null whenever the iterator is, because both are created
				// together above.
				itemsJson.put(itemJson);
			}
			resultJson.put("deletedItems", itemsJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultJson.toString();
	}

	/**
	 * Calls the adapter directly on the caller's thread, unlike scrollTo and top, which post
	 * tasks.
	 */
	public void onScrollElsewhere() {
		InterfaceAdapter adapter = getInterfaceAdapter();
		if (adapter != null) {
			adapter.scrollElsewhere();
		} else {
			Log.d(TAG,
					"InterfaceAdapter.scrollElsewhere not supported by:"
							+ getInterfaceAdapter());
		}
	}

	public void onScrollTop() {
		Log.d(TAG,"onScrollTop");
		InterfaceAdapter adapter = getInterfaceAdapter();
		if (adapter != null) {
			adapter.scrollToTop();
		} else {
			Log.d(TAG,
					"InterfaceAdapter.scrollTop not supported by:"
							+ getInterfaceAdapter());
		}
	}

	/**
	 * Accepts either a location or JSON. Any string that URI.create accepts, including relative
	 * ones such as "page.html", is shown at full size through the three-argument overload. JSON
	 * text contains characters such as '{' and '"' that URI.create rejects, so it falls through to
	 * the object parsing below.
	 */
	public void promptHTML(String input) {
		boolean isPromptHTMLOk = false;
		boolean shouldPerformenhancedOverlay = false;
		try {
			URI url = URI.create(input);
			// FILL_PARENT is -1, so both dimensions request the parent's full size.
			promptHTML(url.toString(), LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			isPromptHTMLOk =true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (!isPromptHTMLOk)
			{
			JSONArray jsonArray = null;
			// If overlaybrowser.destinations is absent, or the input is not JSON at all, the flag
			// routes processing to the overlayvideo form instead.
			try {
				JSONObject jsonObject = new JSONObject(input);
				jsonArray= jsonObject.getJSONObject("overlaybrowser")
						.getJSONArray("destinations");
			} catch (Exception e) {
				// no overlay browser destinations, fall back to overlay video
				e.getMessage();
				shouldPerformenhancedOverlay = true;
			}
			// Each destination needs title, url and selected. If any key is missing, the whole
			// list is dropped silently, and because the flag stays false, no overlayvideo attempt
			// follows.
			if (jsonArray != null) {
			try {
				int i = 0;
				int size = jsonArray.length();
				LinkItem[] arrayLinkItem = new LinkItem[size];
				for(;i<size;i++)
				{
					JSONObject overlayItem =jsonArray.getJSONObject(i);
					String title = overlayItem.getString("title");
					String url = overlayItem.getString("url");
					Boolean selected = overlayItem.getBoolean("selected");
					arrayLinkItem[i] = new LinkItem(title,url, selected.booleanValue());
				}
				SetItemsTask task = new SetItemsTask(this,arrayLinkItem);
				handler.post(task);

			} catch (Exception e) {
				e.getMessage();
			}
			}

			// Here each entry also needs aspect_ratio, narrowed to float; a missing key, or input
			// that is not JSON, throws to the outer catch and nothing is posted. Example:
			// {"overlayvideo":{"destinations":[{"title":"A","url":"u","selected":true,"aspect_ratio":1.5}]}}
			// yields one VIDEO_URL LinkItem with ratio 1.5f.
			if ( (!isPromptHTMLOk) && shouldPerformenhancedOverlay ){
				JSONObject jsonObject = new JSONObject(input);
				JSONArray videoArray= jsonObject.getJSONObject("overlayvideo")
						.getJSONArray("destinations");
				int i=0;
				int size = videoArray.length();
				LinkItem[] arrayLinkItem = new LinkItem[size];
				for(;i<size;i++)
				{
					JSONObject videoItem = videoArray.getJSONObject(i);
					String title = videoItem.getString("title");
					String coverurl = videoItem.getString("url");
					Boolean selected = videoItem.getBoolean("selected");
					double aspect_ratio = videoItem.getDouble("aspect_ratio");
					arrayLinkItem[i] = new LinkItem(title, coverurl, selected.booleanValue(), LinkType.VIDEO_URL,(float)aspect_ratio);
				}
				DispatchPromptHTMLRunnable runnable = new DispatchPromptHTMLRunnable(this,arrayLinkItem);
				handler.post(runnable);
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void promptHTML(String location, int width, int height) {
		Log.d(TAG, "UIInterface.promptHTML:" + location + ":" + width
				+ ":" + height);
		PromptInterfaceAdapter promptAdapter = getPromptInterfaceAdapter();
		if (promptAdapter != null) {
			Uri uri = Uri.parse(location);
			if (uri.isRelative()) {
				String baseUrl = promptAdapter.getUrl();


				// Looks at the last character only, to decide whether a separator must be added.
				String tempStr = baseUrl.substring(baseUrl.length() - 1);
				if (!tempStr.contentEquals("/"))
					baseUrl = baseUrl + "/";
				uri = Uri.parse(baseUrl + location);
			}

			String url = uri.toString();
			DispatchPromptRunnable runnable = new DispatchPromptRunnable(
					this, url, width, height);
			handler.post(runnable);
		} else {
			Log.d(TAG, "PromptInterfaceAdapter not supported by:"
					+ getInterfaceAdapter());
		}
	}

	/**
	 * Malformed JSON is printed, and the call ends with nothing posted.
	 */
	public void promptOauth(String instruction) {
		Log.d(TAG, "UIInterface.promptOauth");
		JSONObject instructionJson = null;

		try {
			instructionJson = new JSONObject(instruction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (instructionJson != null) {
			OAuthOptions oauth = new OAuthOptions(instructionJson);
			PromptOauthRunnable runnable = new PromptOauthRunnable(
					this, oauth);
			handler.post(runnable);
		}
	}
	
	public void promptOauth1(String requestUrl, String accessUrl,
			String authorizeUrl, String callbackUrl, String consumerKey,
			String consumerSecret, String extra) {
		Log.d(TAG, "UIInterface.promptOauth1");
		// Builds OAuth 1 options from the separate arguments and posts the same
		// listener-then-dispatch sequence that promptOauth uses.
		OAuthOptions options = new OAuthOptions(requestUrl,
				accessUrl, authorizeUrl, callbackUrl, consumerKey,
				consumerSecret, extra);
		PromptOauth1Runnable runnable = new PromptOauth1Runnable(
				this, options);

		handler.post(runnable);
	}

	public void promptOauth2(String authorizeUrl, String callbackUrl,
			String consumerKey, String extra, String paramString5,
			String paramString6) {
		Log.d(TAG, "UIInterface.promptOauth2");
		// Builds the OAuth 2 options from the authorize URL, callback URL, consumer key and extra.
		OAuthOptions options = new OAuthOptions(authorizeUrl,
				callbackUrl, consumerKey, extra);
		PromptOauth2Runnable runnable = new PromptOauth2Runnable(
				this, options);
		handler.post(runnable);
	}

	public void removeWidget() {
		Log.d(TAG, "UIInterface.removeWidget");
		RemoveWidgetRunnable runnable = new RemoveWidgetRunnable(
				this);
		handler.post(runnable);
	}

	public void scrollTo(int x, int y) {
		Log.d(TAG, "UIInterface.scrollTo");
		ScrollToRunnable runnable = new ScrollToRunnable(this,
				x, y);
		handler.post(runnable);
	}

	public void selectlist(String selectData) {
		Log.d(TAG, "UIInterface.selectlist");

		ForwardStringTask task = new ForwardStringTask(this,
				selectData);
		handler.post(task);
	}

	/**
	 * status is written as a bare true or false, and message as a quoted JSON string; a null
	 * message becomes the text "null" through String.valueOf. The guard skips the call when the
	 * page defines no pending_window_callback.
	 */
	public void sendJSONMessageFromWindowOnClose(boolean status,
			String message) {
		String script = "javascript:if((window.guopi!=null) && (window.guopi.pending_window_callback!=null) && (typeof window.guopi.pending_window_callback != 'undefined'))window.guopi.pending_window_callback("
				+ status + "," + JSONObject.quote(String.valueOf(message)) + ");";
		webView.loadUrl(script);
	}

	/**
	 * Stores oauth for getLastOauthResponseData first, then passes only true or false to the page
	 * through buildOauthScript.
	 */
	public void sendOauthResponse(OAuthOptions oauth, boolean status) {
		String statusStr = status ? "true" : "false";
		this.lastOauthResponse = oauth;

		String scriptStr = buildOauthScript(statusStr);
		if ((scriptStr != null) && (!scriptStr.contentEquals("")))
			Log.d(TAG, "sendOauthResponse:" + webView + ":" + scriptStr);

		try {
			webView.loadUrl(scriptStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The setActionButton overloads differ only in which task they post: one with a target, one
	 * with text and JSON, or one with text alone.
	 */
	public void setActionButton(String text, String json,
			String target, boolean paramBoolean) {
		SetActionButtonTask task = new SetActionButtonTask(
				this, text, json, target);
		handler.post(task);
	}

	public void setActionButton(String text, String json,
			boolean paramBoolean) {
		SetActionPairTask task = new SetActionPairTask(this,
				text, json);
		handler.post(task);
	}

	public void setActionButton(String text, boolean paramBoolean) {
		ShowTextTask task = new ShowTextTask(this, text);
		handler.post(task);
	}

	public void setTitle(String title) {
		Log.d(TAG, "setTitle");
		// A null title posts nothing.
		if (title != null) {
			SetTitleTask task = new SetTitleTask(this, title);
			handler.post(task);
		}
	}

	public void showLoading(boolean enable) {
		Log.d(TAG, "showLoading");
		showLoading(enable, 0);
	}

	/**
	 * Posts only when the handler exists; the one-argument form passes 0 for the int.
	 */
	public void showLoading(boolean enable, int paramInt) {
		Log.d(TAG, "showLoading");
		SetBooleanTask task = new SetBooleanTask(this,
				enable);
		if (this.handler != null)
			handler.post(task);
	}

	public void top() {
		Log.d(TAG, "UIInterface.top");
		// Posts ScrollToTopTask, rather than calling the adapter directly as onScrollTop does.
		ScrollToTopTask task = new ScrollToTopTask(this);
		handler.post(task);
	}
}
