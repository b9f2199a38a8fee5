package com.obsadex.android.guopi.core.appwidget;

/**
 * Size of the buttons on a widget's chrome, set by GuopiActivity from the screen density.
 */
public class WidgetChromeMetrics {
	public static int buttonSize = 0;
}
