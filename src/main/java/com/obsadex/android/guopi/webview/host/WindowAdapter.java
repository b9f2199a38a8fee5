/*
 * Host contract for a window: visibility, prompts, state and refresh, without the layout and text
 * contracts of JsApiAdapter. It includes Refreshable, the type WindowInterface casts its delegate
 * to.
 */
package com.obsadex.android.guopi.webview.host;

import com.obsadex.android.guopi.webbridge.DevModeHost;
import com.obsadex.android.guopi.webbridge.PromptInterfaceAdapter;
import com.obsadex.android.guopi.webbridge.Refreshable;
import com.obsadex.android.guopi.webbridge.StateHost;
import com.obsadex.android.guopi.webbridge.VisibilityControl;
import com.obsadex.android.guopi.webbridge.WidgetHost;

public interface WindowAdapter extends 
VisibilityControl,
PromptInterfaceAdapter,
StateHost,
Refreshable,
DevModeHost,
WidgetHost {

}
