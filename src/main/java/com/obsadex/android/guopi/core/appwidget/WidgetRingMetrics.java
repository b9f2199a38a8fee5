package com.obsadex.android.guopi.core.appwidget;

/**
 * Inset and width of the ring drawn around a widget, set by GuopiActivity from the screen density.
 */
public class WidgetRingMetrics {
	public static int ringInset = 0;
	public static int ringWidth = 0;
}
