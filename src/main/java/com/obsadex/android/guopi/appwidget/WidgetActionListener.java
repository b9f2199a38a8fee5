package com.obsadex.android.guopi.appwidget;

/**
 * Listener held by the widget title view.
 */
public interface WidgetActionListener {
  //Marker interface, no required methods
} //WidgetActionListener
