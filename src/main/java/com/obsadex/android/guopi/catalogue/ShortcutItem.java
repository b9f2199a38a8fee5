/*
 * App item that can be launched, filtered and stored as JSON. Two items count as the same when
 * package, class and version code all match.
 */
package com.obsadex.android.guopi.catalogue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.obsadex.android.guopi.DashboardFeature;
import com.obsadex.android.guopi.FeatureRule;
import com.obsadex.android.guopi.GuopiConfig;

import org.json.JSONObject;

/* An application item that can be launched and stored as JSON.
 */

public class ShortcutItem extends AppItem {
	/**
	 * Compares only package and class, ignoring the version code.
	 */
	public boolean matchesActivity(ActivityInfo ai) {

		if (!ai.packageName.equals(getPackageName())
				|| !ai.name.equals(getClassName())) {

			return false;

		} else {
			return true;
		}
	}

	public boolean isShortcut() {

		return true;
	}

	/**
	 * An installed app can always be launched; shortcut makers and unfinished shortcuts say otherwise.
	 */
	public boolean canLaunch() {
		return true;
	}

	/**
	 * True as soon as any configured rule matches; no rules, or an empty array, gives false.
	 */
	public boolean passesFilters(DashboardFeature df) {
		FeatureRule[] rules = GuopiConfig.featureRules;
		if (rules != null) {
			for (int i = 0; i < rules.length; i++) {
				if (rules[i].matches(this, df)) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Delegates both JSON directions to the model class.
	 */
	public static com.obsadex.android.guopi.model.AppItem fromJson(JSONObject json) {

		return com.obsadex.android.guopi.model.AppItem.fromJson(json);
	}

	@Override
	public JSONObject toJson() {

		return com.obsadex.android.guopi.model.AppItem.toJson(this);
	}

	/**
	 * Unlike matchesActivity, this also requires equal version codes, and equals relies on it.
	 */
	public boolean isSameItem(ShortcutItem shortcutItem) {
		if (shortcutItem == null) return false;
		
		if (this.getPackageName().equals(shortcutItem.getPackageName())
				&& this.getClassName().equals(shortcutItem.getClassName())
				&& this.versionCode == shortcutItem.versionCode) {

			return true;
		}

		return false;
	}

	@Override
	public boolean equals(Object o) {

		if (this == o)
			return true;
		if (!(o instanceof ShortcutItem))
			return false;

		return isSameItem((ShortcutItem) o);
	}

	@Override
	public Intent getIntent() {

		// Launches the stored component in a new task and clears any activities above it.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(getComponentName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}
}
