/*
 * Receives device location fixes for the picker, records each in currentGeoPoint as micro-degrees
 * and moves the marker there, which also fetches a new map.
 */
package com.obsadex.android.guopi.schedule;

import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.baidu.location.BDLocation;
import com.obsadex.android.common.LocationCallback;
import com.obsadex.android.common.Point3D;

class MapLocationListener extends LocationCallback
{
  private final LocationPickerView owner;

  MapLocationListener(LocationPickerView owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onLocation(Location location)
  {
    try
    {
      // Hides the dialog shown by clearLocation; any exception here, such as after the picker's
      // views are released, is printed and the fix dropped.
      owner.mapLayout.hideProgress();
      owner.locationFound = true;
      if (owner.currentGeoPoint == null)
      {
        // Created on the first fix, then updated in place.
        owner.currentGeoPoint = new Point3D(0, 0);
      }
      owner.currentGeoPoint.setX((int) (location.getLatitude() * 1E06));
      owner.currentGeoPoint.setY((int) (location.getLongitude() * 1E06));
      owner.updateMarker(location.getLatitude(), location.getLongitude(), false);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onBaiduLocation(BDLocation location)
  {
  }
  
  @Override
  public void onBaiduReportLocation(BDLocation location)
  {
    try
    {
      owner.locationFound = true;
      if (owner.currentGeoPoint == null)
      {
        owner.currentGeoPoint = new Point3D(0, 0);
      }
      // The values of b() and c() are stored the same way as the platform fix above and passed as
      // updateMarker's first two arguments, with h() as its lookupName flag.
      owner.currentGeoPoint.setX((int) (location.b() * 1E06));
      owner.currentGeoPoint.setY((int) (location.c() * 1E06));
      owner.updateMarker(location.b(), location.c(), location.h());
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (owner.getContext ());
      SharedPreferences.Editor editor = prefs.edit ();
      // SharedPreferences has no double type, so the raw bit pattern is stored as a long;
      // Double.longBitsToDouble restores it exactly.
      editor.putLong ("prefkey_lastlat", Double.doubleToRawLongBits (location.b()));
      editor.putLong ("prefkey_lastlong", Double.doubleToRawLongBits (location.c()));
      editor.commit ();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
  }
}
