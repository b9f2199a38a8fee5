/*
 * Host contract that exposes a ready flag and the widget instance data store.
 */
package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.model.WidgetInstance;

public interface StateHost extends HostContext {

    public abstract boolean isReady();

    public abstract WidgetInstance getDataStore();

}
