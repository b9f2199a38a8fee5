/*
 * Deferred task that asks the host to remove the widget when the host implements InterfaceAdapter;
 * any other host gets only a debug log line.
 */
package com.obsadex.android.guopi.webbridge;

import android.util.Log;

class RemoveWidgetRunnable
  implements Runnable
{
  final UIInterface owner;

  RemoveWidgetRunnable(UIInterface owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    InterfaceAdapter adapter = this.owner.getInterfaceAdapter();
    if (adapter != null)
      adapter.removeWidget();
    else
      Log.d(UIInterface.TAG, "InterfaceAdapter.removeWidget not supported by:" + this.owner.getInterfaceAdapter());

  }
}
