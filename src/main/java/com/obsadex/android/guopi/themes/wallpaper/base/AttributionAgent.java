/*
 * Marker interface with no methods; ReportDispatcher only creates and stores an implementation.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface AttributionAgent {
}
