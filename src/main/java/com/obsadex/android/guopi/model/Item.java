package com.obsadex.android.guopi.model;

/**
 * Marker interface for page model elements.
 */
public interface Item{
}
