package com.obsadex.android.guopi;

public final class GuopiConfig {
	public static boolean debugEnabled = false;
	public static boolean analyticsEnabled = true;
	public static int maxRetries = 5;
	public static int retryLimit = 3;
	public static String dashboardsDir = "dashboards";
	public static boolean offlineMode = false;
	public static final String[] trustedHosts = { "launcher.example", "launcher.example" };

	public static int cacheLimit = 15;
	public static int defaultColumns = 8;
	public static int defaultRows = 6;
	public static int minimumSpan = 3;
	/**
	 * Copied once when the class loads, so later changes to defaultColumns do not reach it.
	 */
	public static int defaultGridSize = defaultColumns;

	/** Skips the beta build's check that the device is a phone. */
	public static boolean skipBetaCheck = false;
	/** A beta build always starts crash reporting. */
	public static boolean betaBuild = false;
	/** Crash reporting for builds that are not beta, switched by the beta settings. */
	public static boolean autoLogging = false;
	/** Sends caught errors to the crash reporter. */
	public static boolean errorReportingEnabled = false;

	/** Grid layouts by screen size; layoutRes holds the one in use. */
	public static final int smallLayout = 0;
	public static final int mediumLayout = 1;
	public static final int largeLayout = 2;
	public static int layoutRes = smallLayout;

	/** Pages a dashboard can have, dashboards a user can have, and pages the indicator starts with. */
	public static int maxPages = 8;
	public static int maxDashboards = 10;
	public static int defaultPageCount = 2;

	/**
	 * Grants its features to catalogues whose GUID and base URL start with the given prefixes.
	 */
	public static final DashboardRule[] defaultDashboardRules = { new DashboardRule("com.teknision.turkcell", "http://tablet.partner.example", new DashboardFeature[] { DashboardFeature.FEATURED_IN_WIDGET_LIST,
			DashboardFeature.LOCAL_FILE_ACCESS }) };

	/**
	 * Both rule arrays are null, so any loop over them needs a null check first.
	 */
	public static final DashboardRule[] dashboardRules = null;
	public static final FeatureRule[] featureRules = null;

}
