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

/**
 * JavaScript bridge exposed under APINAME. Public methods are called from page script; most of
 * them post a task to handler so that host and view work runs on that handler's thread rather than
 * the caller's.
 */
public class UIInterface extends JsBridge {
	public static final String APINAME = "Guopi.Widget.UI";

	public static final String TAG = "GuopiDebug.UIInterface";

	OAuthOptions oauthRequest;
	private OAuthOptions lastOauthResponse = null;

	private int selectedIndex = 0;
	private String selectedValue = "";
	/**
	 * Holds StringPair entries. It is read by getlastselectlistresult and reported there as
	 * "deletedItems".
	 */
	private ArrayList items; // StringPairs
	OAuthOptionsListener oauthResultListener = new OauthCallbackAdapter(this);

	NameValueListView deleteList = null;

	public UIInterface(HostContext host, WebView webview) {
		super(host, webview, UIInterface.APINAME);

		Log.d(TAG, "UIInterface():" + host + ":" + webview);
	}

	/**
	 * Returns null when the host does not implement InterfaceAdapter, so every caller must check
	 * for null before using the result.
	 */
	final InterfaceAdapter getInterfaceAdapter() {
		return (InterfaceAdapter) (host instanceof InterfaceAdapter ? host
				: null);
	}

	void onSelectResult(String paramStr) {
	}

	void setSelectList(String paramStr, int i, ArrayList pairs) {
		selectedValue = paramStr;
		selectedIndex = i;
		items = pairs;
	}

	private PromptInterfaceAdapter getPromptInterfaceAdapter() {
		return (PromptInterfaceAdapter) (host instanceof PromptInterfaceAdapter ? host
				: null);
	}

	/**
	 * Expects JSON shaped like {"list":[{"name":..,"value":..}], "title"?, "allow_delete"?}. Any
	 * parse failure, including an entry missing "name" or "value", is printed and no dialog is
	 * shown.
	 */
	final void showSelectDialog(String selectData) {
		try {
			JSONObject jsonobject;
			JSONArray jsonarray;
			boolean isAllowDelete;

			if (selectData != null) {
				jsonobject = new JSONObject(selectData);

				jsonarray = jsonobject.getJSONArray("list");
				// An absent "allow_delete" means deletion is off. A present but non-boolean value
				// throws and aborts the dialog.
				isAllowDelete = jsonobject.has("allow_delete") ? jsonobject
						.getBoolean("allow_delete") : false;

				if (jsonarray != null) {
					Context localContext = host.getContext();
					AlertDialog localAlertDialog = new AlertDialog.Builder(
							localContext).create();
					if (jsonobject.has("title"))
						localAlertDialog.setTitle(jsonobject.getString("title"));
					else
						localAlertDialog.setTitle("Select:");
					int i = jsonarray.length();
					ArrayList localArrayList = new ArrayList();
					int j = 0;
					while (j < i) {
						JSONObject localJSONObject = jsonarray
								.getJSONObject(j);
						localArrayList.add(new StringPair(localJSONObject
								.getString("name"), localJSONObject
								.getString("value")));
						j += 1;
					}
					LinearLayout layout = new LinearLayout(
							localAlertDialog.getContext());
					layout.setOrientation(LinearLayout.VERTICAL);
					LayoutParams localLayoutParams2 = LayoutParamsFactory
							.matchParams();
					layout.setLayoutParams(localLayoutParams2);
					// deleteList is kept in a field so the listeners and a later destroy can reach
					// it. Each call replaces the previous list.
					deleteList = new NameValueListView(localAlertDialog
							.getContext());
					deleteList.setAllowDelete(isAllowDelete);
					LayoutParams localLayoutParams1 = LayoutParamsFactory
							.sizedParams(-1, -1);
					deleteList.setLayoutParams(localLayoutParams1);
					deleteList
							.setOnDeleteItemListener(new DeleteItemListener(
									this, localAlertDialog));
					deleteList
							.setOnItemClickListener(new ListItemClickListener(
									this, localAlertDialog));
					localAlertDialog
							.setOnCancelListener(new ListCancelListener(this));
					// Items are set after the listeners are attached, so the list is fully wired
					// before it gets any content.
					deleteList.setListItems(localArrayList);
					layout.addView(deleteList);
					localAlertDialog.setView(layout);
					localAlertDialog.show();
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * The page callback receives paramString as raw script, not a quoted string. Callers must pass
	 * a valid JS expression, such as true or false. The guard skips the call when the page defines
	 * no handler.
	 */
	private static String buildOauthScript(String paramString) {
		return "javascript:if((window.guopi!=null) && (window.guopi.handleOauthResult!=null) && (typeof window.guopi.handleOauthResult != 'undefined'))window.guopi.handleOauthResult("
				+ paramString + ");";
	}

	final void refreshOnUi() {
		SelectListCallbackTask task = new SelectListCallbackTask(this);
		handler.post(task);
	}

	protected void dispatchOauth(OAuthOptions paramOAuthOptions) {
		PromptInterfaceAdapter localPromptInterfaceAdapter = getPromptInterfaceAdapter();

		if (localPromptInterfaceAdapter != null)
			localPromptInterfaceAdapter.dispatchOauth(paramOAuthOptions);
		else
			Log.d(TAG,
					"PromptInterfaceAdapter.onOauth not supported by:"
							+ getInterfaceAdapter());
	}

	protected void dispatchPrompt(String paramString, int paramInt1, int paramInt2) {
		PromptInterfaceAdapter localPromptInterfaceAdapter = getPromptInterfaceAdapter();
		Log.d(TAG, "UIInterface.dispatchOnPrompt:" + localPromptInterfaceAdapter);

		if (localPromptInterfaceAdapter != null) {
			OverlayOptions localOverlayOptions = new OverlayOptions(paramString,
					paramInt1, paramInt2);
			localOverlayOptions.setAdapter(localPromptInterfaceAdapter);
			localPromptInterfaceAdapter.dispatchOverlay(localOverlayOptions);
		} else {
			Log.d(TAG,
					"PromptInterfaceAdapter.onPrompt not supported by:"
							+ getInterfaceAdapter());
		}
	}
	protected void dispatchShowLoading(boolean enable) {
		InterfaceAdapter localInterfaceAdapter = getInterfaceAdapter();

		if (localInterfaceAdapter != null) {
			localInterfaceAdapter.setVisible(enable);
		} else {
			Log.d(TAG,
					"InterfaceAdapter.showLoading not supported by:"
							+ getInterfaceAdapter());
		}
	}

	protected void dispatchPromptDestinations(
			LinkItem[] paramArrayOfGuopiLinkItem) {
		PromptInterfaceAdapter localPromptInterfaceAdapter = getPromptInterfaceAdapter();
		Log.d(TAG, "UIInterface.dispatchOnPrompt:" + localPromptInterfaceAdapter);

		if (localPromptInterfaceAdapter != null) {
			OverlayOptions localOverlayOptions = new OverlayOptions(
					paramArrayOfGuopiLinkItem);
			localOverlayOptions.setAdapter(localPromptInterfaceAdapter);
			localPromptInterfaceAdapter.dispatchOverlay(localOverlayOptions);
		} else {
			Log.d(TAG,
					"PromptInterfaceAdapter.onPrompt not supported by:"
							+ getInterfaceAdapter());
		}
	}

	public void ask(String paramString) {
		Log.d(TAG, "UIInterface.ask");
		NotifyStringTask localNotifyStringTask = new NotifyStringTask(this,
				paramString);
		handler.post(localNotifyStringTask);
	}

	public void click() {
		Log.d(TAG, "click");
		ResetWidgetManagerTask localResetWidgetManagerTask = new ResetWidgetManagerTask(
				this);
		handler.post(localResetWidgetManagerTask);
	}

	@Override
	public void destroy() {
		this.oauthResultListener = null;
		this.oauthRequest = null;

		this.lastOauthResponse = null;
		this.deleteList = null;
		super.destroy();
	}

	/**
	 * The response can be read only once. After the first read it is cleared, so later calls
	 * return "{}" until the next OAuth result arrives.
	 */
	public String getLastOauthResponseData() {
		String str = "{}";
		if (lastOauthResponse != null) {
			str = lastOauthResponse.toQueryJson().toString();
			lastOauthResponse = null;
		}
		return str;
	}

	/**
	 * Builds {"selectedValue","selectedIndex","deletedItems"}. When items is null or empty,
	 * localJSONArray stays null and put() drops the "deletedItems" key rather than writing an
	 * empty array.
	 */
	public String getlastselectlistresult() {
		JSONObject localJSONObject = new JSONObject();

		try {
			if (this.selectedValue != null)
				localJSONObject.put("selectedValue", this.selectedValue);
			if (this.selectedIndex >= 0)
				localJSONObject.put("selectedIndex", this.selectedIndex);

			JSONArray localJSONArray = null;
			Iterator localIterator = null;
			if ((this.items != null) && (this.items.size() > 0)) {
				localJSONArray = new JSONArray();
				localIterator = this.items.iterator();
			}

			while (localIterator != null && localIterator.hasNext()) {
				StringPair localStringPair = (StringPair) localIterator.next();
				JSONObject localJSONObject1 = new JSONObject();

				localJSONObject1.put("name", localStringPair.first);
				localJSONObject1.put("value", localStringPair.second);
				localJSONArray.put(localJSONObject1);
			}
			localJSONObject.put("deletedItems", localJSONArray);
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		return localJSONObject.toString();
	}

	public void onScrollElsewhere() {
		InterfaceAdapter localInterfaceAdapter = getInterfaceAdapter();
		if (localInterfaceAdapter != null) {
			localInterfaceAdapter.scrollElsewhere();
		} else {
			Log.d(TAG,
					"InterfaceAdapter.scrollElsewhere not supported by:"
							+ getInterfaceAdapter());
		}
	}

	public void onScrollTop() {
		Log.d(TAG,"onScrollTop");
		InterfaceAdapter localInterfaceAdapter = getInterfaceAdapter();
		if (localInterfaceAdapter != null) {
			localInterfaceAdapter.scrollToTop();
		} else {
			Log.d(TAG,
					"InterfaceAdapter.scrollTop not supported by:"
							+ getInterfaceAdapter());
		}
	}

	/**
	 * Tries three interpretations in order. First, a URI opened full screen. If that fails, an
	 * "overlaybrowser" destinations list. Only if that JSON path is missing, an "overlayvideo"
	 * destinations list.
	 */
	public void promptHTML(String paramString) {
		boolean isPromptHTMLOk = false;
		boolean shouldPerformenhancedOverlay = false;
		try {
			// URI.create rejects strings with illegal URI characters, such as the braces and
			// quotes of JSON. That rejection is what lets JSON input fall through to the overlay
			// branches below.
			URI url = URI.create(paramString);
			promptHTML(url.toString(), LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			isPromptHTMLOk =true;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		try {
			if (!isPromptHTMLOk)
			{
			JSONArray jsonArray = null;
			try {
				JSONObject obj = new JSONObject(paramString);
				jsonArray= obj.getJSONObject("overlaybrowser")
						.getJSONArray("destinations");
			} catch (Exception localException) {
				// no overlay browser destinations, fall back to overlay video
				localException.getMessage();
				// Set only when the overlaybrowser lookup throws. A malformed entry inside a valid
				// overlaybrowser list is swallowed below and never falls back to video.
				shouldPerformenhancedOverlay = true;
			}
			if (jsonArray != null) {
			try {
				int i = 0;
				int size = jsonArray.length();
				// Any entry missing "title", "url" or "selected" throws, and the whole list is
				// dropped; a partial array is never posted.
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

			} catch (Exception localException) {
				localException.getMessage();
			}
			}

			if ( (!isPromptHTMLOk) && shouldPerformenhancedOverlay ){
				JSONObject obj = new JSONObject(paramString);
				JSONArray videoArray= obj.getJSONObject("overlayvideo")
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
					// aspect_ratio is required. It is narrowed to float, so a value like
					// 1.7777777777 becomes about 1.7777778.
					double aspect_ratio = videoItem.getDouble("aspect_ratio");
					arrayLinkItem[i] = new LinkItem(title, coverurl, selected.booleanValue(), LinkType.VIDEO_URL,(float)aspect_ratio);
				}
				DispatchPromptHTMLRunnable localDispatchPromptHTMLRunnable = new DispatchPromptHTMLRunnable(this,arrayLinkItem);
				handler.post(localDispatchPromptHTMLRunnable);
			}
		}
		}catch (Exception localException) {
			localException.printStackTrace();
		}
	}
	public void promptHTML(String paramString, int paramInt1, int paramInt2) {
		Log.d(TAG, "UIInterface.promptHTML:" + paramString + ":" + paramInt1
				+ ":" + paramInt2);
		PromptInterfaceAdapter localPromptInterfaceAdapter = getPromptInterfaceAdapter();
		if (localPromptInterfaceAdapter != null) {
			Uri localUri = Uri.parse(paramString);
			if (localUri.isRelative()) {
				String str = localPromptInterfaceAdapter.getUrl();


				String tempStr = str.substring(str.length() - 1);
				if (!tempStr.contentEquals("/"))
					str = str + "/";
				localUri = Uri.parse(str + paramString);
			}

			String url = localUri.toString();
			DispatchPromptRunnable localDispatchPromptRunnable = new DispatchPromptRunnable(
					this, url, paramInt1, paramInt2);
			handler.post(localDispatchPromptRunnable);
		} else {
			Log.d(TAG, "PromptInterfaceAdapter not supported by:"
					+ getInterfaceAdapter());
		}
	}

	/**
	 * Invalid JSON is printed and ignored, so no OAuth flow starts and no callback reaches the
	 * page.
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
			PromptOauthRunnable localPromptOAuthRunnable = new PromptOauthRunnable(
					this, oauth);
			handler.post(localPromptOAuthRunnable);
		}
	}
	
	public void promptOauth1(String paramString1, String paramString2,
			String paramString3, String paramString4, String paramString5,
			String paramString6, String paramString7) {
		Log.d(TAG, "UIInterface.promptOauth1");
		OAuthOptions localOAuthOptions = new OAuthOptions(paramString1,
				paramString2, paramString3, paramString4, paramString5,
				paramString6, paramString7);
		PromptOauth1Runnable localPromptOAuth1Runnable = new PromptOauth1Runnable(
				this, localOAuthOptions);

		handler.post(localPromptOAuth1Runnable);
	}

	public void promptOauth2(String paramString1, String paramString2,
			String paramString3, String paramString4, String paramString5,
			String paramString6) {
		Log.d(TAG, "UIInterface.promptOauth2");
		// Only the first four arguments are used; paramString5 and paramString6 are ignored.
		OAuthOptions localOAuthOptions = new OAuthOptions(paramString1,
				paramString2, paramString3, paramString4);
		PromptOauth2Runnable localPromptOAuth2Runnable = new PromptOauth2Runnable(
				this, localOAuthOptions);
		handler.post(localPromptOAuth2Runnable);
	}

	public void removeWidget() {
		Log.d(TAG, "UIInterface.removeWidget");
		RemoveWidgetRunnable localRemoveWidgetRunnable = new RemoveWidgetRunnable(
				this);
		handler.post(localRemoveWidgetRunnable);
	}

	public void scrollTo(int paramInt1, int paramInt2) {
		Log.d(TAG, "UIInterface.scrollTo");
		ScrollToRunnable localScrollToRunnable = new ScrollToRunnable(this,
				paramInt1, paramInt2);
		handler.post(localScrollToRunnable);
	}

	public void selectlist(String paramString) {
		Log.d(TAG, "UIInterface.selectlist");

		ForwardStringTask localForwardStringTask = new ForwardStringTask(this,
				paramString);
		handler.post(localForwardStringTask);
	}

	public void sendJSONMessageFromWindowOnClose(boolean paramBoolean,
			String paramString) {
		// The message is quoted with JSONObject.quote, so it arrives in the page as a JS string
		// literal. A null message becomes "null".
		String str = "javascript:if((window.guopi!=null) && (window.guopi.pending_window_callback!=null) && (typeof window.guopi.pending_window_callback != 'undefined'))window.guopi.pending_window_callback("
				+ paramBoolean + "," + JSONObject.quote(String.valueOf(paramString)) + ");";
		webView.loadUrl(str);
	}

	/**
	 * The options are stored before the page is notified, so the page's handler can fetch them
	 * through getLastOauthResponseData while running.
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
	 * The trailing boolean is ignored by all three setActionButton overloads.
	 */
	public void setActionButton(String paramString1, String paramString2,
			String paramString3, boolean paramBoolean) {
		SetActionButtonTask localSetActionButtonTask = new SetActionButtonTask(
				this, paramString1, paramString2, paramString3);
		handler.post(localSetActionButtonTask);
	}

	public void setActionButton(String paramString1, String paramString2,
			boolean paramBoolean) {
		SetActionPairTask localSetActionPairTask = new SetActionPairTask(this,
				paramString1, paramString2);
		handler.post(localSetActionPairTask);
	}

	public void setActionButton(String paramString, boolean paramBoolean) {
		ShowTextTask localShowTextTask = new ShowTextTask(this, paramString);
		handler.post(localShowTextTask);
	}

	public void setTitle(String paramString) {
		Log.d(TAG, "setTitle");
		if (paramString != null) {
			SetTitleTask localSetTitleTask = new SetTitleTask(this, paramString);
			handler.post(localSetTitleTask);
		}
	}

	public void showLoading(boolean paramBoolean) {
		Log.d(TAG, "showLoading");
		showLoading(paramBoolean, 0);
	}

	/**
	 * paramInt is ignored. Unlike the other entry points, this one skips posting when handler is
	 * null, for example after destroy.
	 */
	public void showLoading(boolean paramBoolean, int paramInt) {
		Log.d(TAG, "showLoading");
		SetBooleanTask localSetBooleanTask = new SetBooleanTask(this,
				paramBoolean);
		if (this.handler != null)
			handler.post(localSetBooleanTask);
	}

	public void top() {
		Log.d(TAG, "UIInterface.top");
		ScrollToTopTask localScrollToTopTask = new ScrollToTopTask(this);
		handler.post(localScrollToTopTask);
	}
}
