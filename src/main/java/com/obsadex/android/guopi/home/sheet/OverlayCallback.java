/*
 * Lifecycle events an OverlayWindow reports to its host: opening, opened and closing.
 */
package com.obsadex.android.guopi.home.sheet;

public abstract interface OverlayCallback
{
  public abstract void onOpening();

  public abstract void onClosing();

  public abstract void onOpened();
    
}
