/*
 * Host contract that exposes the widget instance data that IntentBridge reads.
 */
package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.model.WidgetInstance;

public interface WidgetHost extends HostContext {

    public abstract WidgetInstance getDataStore();

}
