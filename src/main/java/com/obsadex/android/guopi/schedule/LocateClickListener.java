/*
 * On a tap of the locate button, clears the marked location and starts fetching the device's
 * current position.
 */
package com.obsadex.android.guopi.schedule;

import android.view.View;

class LocateClickListener implements View.OnClickListener
{
  private final LocationPickerView owner;

  LocateClickListener(LocationPickerView owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick (View view)
  {
    // clear location and fetch current location:
    owner.clearLocation (true);
    owner.updateLocateButton();
  }
}
