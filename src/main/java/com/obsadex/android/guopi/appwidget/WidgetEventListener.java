/*
 * An empty interface; TitleBarView stores one as its listener.
 */
package com.obsadex.android.guopi.appwidget;

public interface WidgetEventListener {
}
