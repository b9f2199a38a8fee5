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
	public static int defaultGridSize = defaultColumns;

	public static final DashboardRule[] defaultDashboardRules = { new DashboardRule("com.teknision.turkcell", "http://tablet.partner.example", new DashboardFeature[] { DashboardFeature.FEATURED_IN_WIDGET_LIST,
			DashboardFeature.LOCAL_FILE_ACCESS }) };

	public static final DashboardRule[] dashboardRules = null;
	public static final FeatureRule[] featureRules = null;

}
