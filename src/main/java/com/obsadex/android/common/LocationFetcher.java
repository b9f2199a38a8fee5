package com.obsadex.android.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.baidu.location.BDLocation;

/**
 * Gets one position fix from Android's LocationManager and hands it on as the Baidu location SDK
 * that this fetcher stands in for reports its fixes: to the callback's onBaiduReportLocation, as a
 * BDLocation without an address. That report is where a callback keeps the fix (the location
 * picker moves its marker there and keeps prefkey_lastlat / prefkey_lastlong for the widgets'
 * location bridge). The GPS and the network provider are both asked, whichever are enabled; the
 * first fix from either ends both requests, so the callback hears once per startLocating; stop ends
 * them before a fix.
 */
public class LocationFetcher implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private LocationManager locationManager;
	private LocationCallback callback;

	public void startLocating(Context context, LocationCallback callback) {
		this.callback = callback;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			Log.d("LocationFetcher", "no location service");
			return;
		}
		boolean requested = false;
		for (String provider : PROVIDERS) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					// Fixes arrive on the main thread, where the callbacks update views.
					locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
					requested = true;
				}
			} catch (SecurityException e) {
				Log.d("LocationFetcher", "no permission for " + provider + ": " + e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.d("LocationFetcher", "no provider " + provider);
			}
		}
		if (!requested) {
			Log.d("LocationFetcher", "no location provider enabled");
		}
	}

	/**
	 * Ends a request that has had no fix yet; the callback then hears nothing.
	 */
	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		callback = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		locationManager.removeUpdates(this);
		LocationCallback target = callback;
		callback = null;
		if (target != null) {
			Log.d("LocationFetcher", "fix: " + location.getLatitude() + "," + location.getLongitude());
			target.onBaiduReportLocation(new BDLocation(location.getLatitude(), location.getLongitude(), false));
		}
	}
}
