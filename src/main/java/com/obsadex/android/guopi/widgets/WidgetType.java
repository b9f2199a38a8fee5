package com.obsadex.android.guopi.widgets;

/**
 * How a widget is rendered: an Android app widget, a built-in utility, an HTML widget, native code
 * or an empty slot.
 */
public enum WidgetType {
	UNKNOWN, APP_WIDGET, UTILITY, HTML, NATIVE, BLANK;

	public static WidgetType fromOrdinal(int ordinal) {
		// An ordinal outside 0..5 throws ArrayIndexOutOfBoundsException, so the declaration order
		// is part of the meaning.
		return values()[ordinal];
	}
}
