/*
 * Where a dropped item goes; NOTSET leaves the choice to AnimatedDragItem.
 */
package com.obsadex.android.guopi.drag;

public enum DropDestination {
	NOTSET,
    NONE,
    HERE,
    HOME,
    CUSTOM,
    STALL
}
