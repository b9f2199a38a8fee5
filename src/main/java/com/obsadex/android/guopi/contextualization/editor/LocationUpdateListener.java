/*
 * Forwards each location manager callback to the panel's log: new coordinates as latitude,
 * longitude, provider enable and disable events, and status changes with the raw status number.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationUpdateListener implements LocationListener
{
	final LocationPanel panel;

	LocationUpdateListener(LocationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		panel.log("onLocationChanged: " + location.getLatitude() + ", " + location.getLongitude());
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		panel.log("onProviderDisabled: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		panel.log("onProviderEnabled: " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		panel.log("onStatusChanged: " + provider + " -> " + status);
	}
}
