/*
 * Ends a Wi-Fi scan for WifiContextMonitor when results arrive. It clears the scanning flag and
 * the pending timeout, saves the new list, notifies a context change with id 4 and releases the
 * locks.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

class WifiScanResultsReceiver extends BroadcastReceiver
{
   final WifiContextMonitor monitor;
   
   WifiScanResultsReceiver( WifiContextMonitor monitor )
   {
      super();
      this.monitor = monitor;
   }

   @Override
   public void onReceive( Context context, Intent intent )
   {
      if( monitor.scanning )
      {
         monitor.scanning = false;
         if( monitor.handler != null && monitor.scanTimeoutTask != null )
         {
            monitor.handler.removeCallbacks( monitor.scanTimeoutTask );
         }
      }
      // Updated even when this monitor started no scan, so results from any source push the next
      // unforced scan ten minutes out.
      monitor.lastScanTime = SystemClock.elapsedRealtime();
      monitor.saveNetworkList();
      monitor.notifyContextChanged(4);
      monitor.releaseWifiLock();
   }

}
