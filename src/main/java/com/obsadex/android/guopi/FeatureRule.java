/*
 * Grants features to shortcut items by package-name prefix, with the same starts-with test
 * DashboardRule uses for widgets.
 */
package com.obsadex.android.guopi;

import com.obsadex.android.guopi.catalogue.ShortcutItem;

public class FeatureRule {
	public String prefix;
	public DashboardFeature[] features;

	public boolean matches(ShortcutItem catcon, DashboardFeature feature) {
		// prefix must be non-null, since indexOf(null) throws; a null features array grants
		// nothing.
		if (features == null || catcon.getPackageName().indexOf(prefix) != 0)
			return false;

		for (int i = 0; i < features.length; i++) {
			if (feature == features[i])
				return true;
		}

		return false;
	}
}
