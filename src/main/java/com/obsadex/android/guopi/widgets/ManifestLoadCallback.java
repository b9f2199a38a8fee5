/*
 * Download callback for a WidgetCatalogue2 manifest: a completion without a path is handled as a
 * failure and retried through loadManifest, and a completion with a path is parsed by the owner.
 */
package com.obsadex.android.guopi.widgets;

import android.util.Log;

import com.obsadex.android.common.CopyCallback;

class ManifestLoadCallback implements CopyCallback {

	final WidgetCatalogue2 owner;
	private final String sourceUrl;

	ManifestLoadCallback (WidgetCatalogue2 wcat, String url) {
		owner = wcat;
		sourceUrl = url;
	}

	@Override
	public void onComplete() {
		WidgetCatalogue2.incrementRetryCount(owner);
		// If there was an error, retry 3 times
		Log.d("WIDGETS", "Error. Retry " + owner.retryCount + "...");
		// The count becomes 1, 2 and 3 on the first three failures, and each of those retries; the
		// fourth failure makes it 4 and stops.
		if (owner.retryCount > 3) {
			Log.d("WIDGETS", "Error. Stopping retires.");
		} else {
			owner.loadManifest(sourceUrl);
		}
	}

	@Override
	public void onCompleteWith(String path) {
		if (owner.retryCount == 0) {
			Log.d("WIDGETS", "Success");
		}
		owner.parseManifestFile(path, "");
	}
}
