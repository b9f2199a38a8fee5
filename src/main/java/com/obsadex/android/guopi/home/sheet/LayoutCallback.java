/*
 * Callback a ListenerLayout fires when its content asks to close or to be revealed.
 */
package com.obsadex.android.guopi.home.sheet;

public abstract interface LayoutCallback
{
  public abstract void onClose();

  public abstract void onReveal();
}
