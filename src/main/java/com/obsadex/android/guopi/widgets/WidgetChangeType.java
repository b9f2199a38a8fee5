package com.obsadex.android.guopi.widgets;

/**
 * What happened to a catalogue widget: newly installed or updated.
 */
public enum WidgetChangeType {
	ADDED, UPDATED;

	public static WidgetChangeType fromOrdinal(int ordinal) {
		// An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException, so the declaration order
		// is part of the meaning.
		return values()[ordinal];
	}
}
