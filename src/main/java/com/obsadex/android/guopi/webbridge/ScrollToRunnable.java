package com.obsadex.android.guopi.webbridge;

import android.util.Log;

class ScrollToRunnable
  implements Runnable
{
  final UIInterface owner;
  private final int scrollX;
  private final int scrollY;

  ScrollToRunnable(UIInterface paramUIInterface, int paramInt1, int paramInt2)
  {
    this.owner = paramUIInterface;
    this.scrollX = paramInt1;
    this.scrollY = paramInt2;
  }

  @Override
  public void run()
  {
    // The adapter is resolved when the task runs. If the host lacks InterfaceAdapter, the scroll
    // is only logged and the coordinates are dropped.
    InterfaceAdapter localInterfaceAdapter = this.owner.getInterfaceAdapter();
    if (localInterfaceAdapter != null)
      localInterfaceAdapter.scrollToPosition(this.scrollX, this.scrollY);
    else
      Log.d(UIInterface.TAG, "InterfaceAdapter.scrollTo not supported by:" + this.owner.getInterfaceAdapter());
  }
}
