package com.obsadex.android.guopi.schedule;

import android.view.View;
import android.widget.Toast;

class ShowMapClickListener implements View.OnClickListener
{
  private final LocationPickerView owner;

  ShowMapClickListener(LocationPickerView owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick (View view)
  {
    // if there is a valid location marked, then tap will show location in external map app, otherwise the error is shown as a toast:
    try
    {
      // With no marker this throws a NullPointerException, which is shown as a toast.
      double latitude = owner.getMarkerGeoPoint ().getX () / 1E06;
      double longitude = owner.getMarkerGeoPoint ().getY () / 1E06;
      owner.openInMapApp (latitude, longitude);
    }
    catch (Exception e)
    {
      e.printStackTrace ();
      Toast.makeText (owner.getContext (), e.getLocalizedMessage (), Toast.LENGTH_LONG).show ();
    }
  }
}
