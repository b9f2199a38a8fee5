/*
 * Handles Enter in the location field: coordinate text moves the marker and looks up its name,
 * other text is geocoded as an address, and the field is then reset to the resulting name.
 */
package com.obsadex.android.guopi.schedule;

import android.view.KeyEvent;
import android.view.View;

class InputKeyListener implements View.OnKeyListener
{
  private final LocationPickerView owner;

  InputKeyListener (LocationPickerView owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onKey (View view, int keyCode, KeyEvent key)
  {
    if (key.getAction () == KeyEvent.ACTION_DOWN)
    {
      if (keyCode == KeyEvent.KEYCODE_ENTER)
      {
        if (owner.isCoordinateText (owner.locationInput.getText ().toString ()))
        {
          double[] degrees = owner.parseCoordinates (owner.locationInput.getText ().toString ());
          owner.updateMarker (degrees[0], degrees[1], true);
        }
        else
        {
          // geocode an address:
          owner.geocodeAddress (owner.locationInput.getText ().toString (), true);
        }
        
        // If the lookup finds nothing, the marked name is unchanged, so the field shows the
        // previous name instead of the typed text.
        owner.locationInput.setText (owner.getMarkedLocationName ());
        owner.updateLocateButton ();
        return true;
      }
    }

    return false;
  }
}
