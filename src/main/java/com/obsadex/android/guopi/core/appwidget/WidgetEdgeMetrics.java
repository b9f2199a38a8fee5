package com.obsadex.android.guopi.core.appwidget;

/**
 * Width of a widget's edge line, set by GuopiActivity from the screen density.
 */
public class WidgetEdgeMetrics {
	public static int edgeWidth = 0;
}
