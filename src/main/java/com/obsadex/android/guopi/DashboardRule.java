/*
 * Grants a set of features to widget catalogues whose guid and base URL start with given prefixes;
 * matches answers whether one feature is granted to one catalogue.
 */
package com.obsadex.android.guopi;

import com.obsadex.android.guopi.widgets.WidgetCatalogue2;

public class DashboardRule {
	public String guidPrefix = "";
	public String baseUrlPrefix = "";
	public DashboardFeature[] features;

	public boolean matches(WidgetCatalogue2 webcatcon, DashboardFeature feature) {
		String guid = webcatcon.getGuid();
		String baseUrl = webcatcon.getBaseUrl();

		// indexOf(...) == 0 is a starts-with test, so an empty prefix matches every string, and a
		// null features array grants nothing.
		if (features == null || guid.indexOf(guidPrefix) != 0 || baseUrl.indexOf(baseUrlPrefix) != 0)
			return false;

		for (DashboardFeature f : features) {
			if (feature == f)
				return true;
		}

		return false;
	}

	public DashboardRule(String guidPrefix, String baseUrlPrefix, DashboardFeature[] features) {
		this.guidPrefix = guidPrefix;
		this.baseUrlPrefix = baseUrlPrefix;
		this.features = features;
	}
}
