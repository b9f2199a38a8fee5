/*
 * Catalogue listener for GuopiActivity that acts only on onChanged, where it asks the activity to
 * finish initialising its catalogues; all other events are ignored.
 */
package com.obsadex.android.guopi.activities;

import com.obsadex.android.guopi.catalogue.AppCatalogueListener;

class ActivityStateListener implements AppCatalogueListener {
	
	final GuopiActivity activity;

	ActivityStateListener(final GuopiActivity activity) {
		this.activity = activity;
	}
 
	@Override
	public void onAdded() {
		
	}

	@Override
	public void onChanged() {
		activity.finishCataloguesInit();
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onUpdated() {
	}

	@Override
	public void onRemoved() {
	}
};
