/*
 * Shelf modes that key ShelfLayout's button lists; NONE serves as the starting previous state.
 */
package com.obsadex.android.guopi.ads;

public enum ShelfState
{
    NONE,
    APPS,
    APPS_DRAGGING
}
