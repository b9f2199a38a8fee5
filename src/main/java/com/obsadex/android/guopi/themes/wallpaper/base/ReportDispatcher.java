/*
 * Forwards session start and end to an analytics agent created by reflection when the class loads.
 * Any Throwable during the lookup is swallowed, leaving the remaining fields null, so session
 * calls do nothing when no analytics agent was built. The attribution lookup runs only after the
 * analytics agent is assigned, so its failure does not unset that agent.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;

import java.lang.reflect.Constructor;

public class ReportDispatcher {
    private static AnalyticsAgent analyticsAgent = null;
    private static AttributionAgent attributionAgent = null;

    static {
        try {
            // Both implementations are loaded by name and need public no-argument constructors.
            Class flurryClass = Class.forName("com.guopi.launcher.support.report.abroad.FlurryAgentImpl");
            Constructor flurryConstructor = flurryClass.getConstructor();
            analyticsAgent = (AnalyticsAgent) flurryConstructor.newInstance();
            Class appsFlyerClass = Class.forName("com.guopi.launcher.support.report.abroad.AppsFlyerAgentImpl");
            Constructor appsFlyerConstructor = appsFlyerClass.getConstructor();
            attributionAgent = (AttributionAgent) appsFlyerConstructor.newInstance();
        } catch (Throwable th) {
        }
    }

    public static void startSession(Context context) {
        if (analyticsAgent != null) {
            analyticsAgent.onSessionStart(context);
        }
    }

    public static void endSession(Context context) {
        if (analyticsAgent != null) {
            analyticsAgent.onSessionEnd(context);
        }
    }
}
