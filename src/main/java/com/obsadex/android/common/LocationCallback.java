package com.obsadex.android.common;

import android.location.Location;

import com.baidu.location.BDLocation;

/**
 * Receives the position fixes that LocationFetcher asks for. onLocation gets a fix from Android's
 * LocationManager; the two Baidu methods get the fixes of the Baidu location SDK, which this
 * build does not carry, so LocationFetcher never calls them.
 */
public abstract class LocationCallback {

	/** A fix from Android's LocationManager. */
	public abstract void onLocation(Location location);

	/** A fix from the Baidu location SDK. */
	public abstract void onBaiduLocation(BDLocation location);

	/** A fix that the Baidu location SDK reports with its address flag. */
	public abstract void onBaiduReportLocation(BDLocation location);
}
