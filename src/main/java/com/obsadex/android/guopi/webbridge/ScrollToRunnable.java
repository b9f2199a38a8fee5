/*
 * Deferred task that scrolls the host to the coordinates captured when it was posted, through
 * InterfaceAdapter.scrollToPosition; a host without that interface only gets a debug log entry.
 */
package com.obsadex.android.guopi.webbridge;

import android.util.Log;

class ScrollToRunnable
  implements Runnable
{
  final UIInterface owner;
  private final int scrollX;
  private final int scrollY;

  ScrollToRunnable(UIInterface owner, int scrollX, int scrollY)
  {
    this.owner = owner;
    this.scrollX = scrollX;
    this.scrollY = scrollY;
  }

  @Override
  public void run()
  {
    InterfaceAdapter adapter = this.owner.getInterfaceAdapter();
    if (adapter != null)
      adapter.scrollToPosition(this.scrollX, this.scrollY);
    else
      Log.d(UIInterface.TAG, "InterfaceAdapter.scrollTo not supported by:" + this.owner.getInterfaceAdapter());
  }
}
