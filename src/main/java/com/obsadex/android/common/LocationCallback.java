package com.obsadex.android.common;

import android.location.Location;

import com.baidu.location.BDLocation;

/**
 * Receives position fixes. The Baidu methods get the fixes of the Baidu location SDK: LocationFetcher
 * stands in for it over Android's LocationManager and hands each of its fixes to
 * onBaiduReportLocation. onLocation takes a plain Android fix from a caller that has one.
 */
public abstract class LocationCallback {

	/** A fix from Android's LocationManager. */
	public abstract void onLocation(Location location);

	/** A fix from the Baidu location SDK. */
	public abstract void onBaiduLocation(BDLocation location);

	/** A fix that the Baidu location SDK reports with its address flag. */
	public abstract void onBaiduReportLocation(BDLocation location);
}
