/*
 * Declares a single notification, onGridChanged, for implementers to receive.
 */
package com.obsadex.android.callback;

public interface WidgetCallback {

    public void onGridChanged();
}
