/*
 * Contract for an analytics backend that is told when a session starts and ends.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;

public interface AnalyticsAgent {
    void onSessionEnd(Context context);

    void onSessionStart(Context context);
}
