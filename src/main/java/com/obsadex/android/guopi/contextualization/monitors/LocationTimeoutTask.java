/*
 * Runs when a location search goes too long without an accurate fix. It stops the search, posts a
 * notification if location is available, and moves nextCheckTime ten minutes ahead on the
 * elapsed-realtime clock.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.os.SystemClock;

class LocationTimeoutTask implements Runnable
{
   final LocationContextMonitor monitor;
   
   LocationTimeoutTask( LocationContextMonitor monitor )
   {
      super();
      this.monitor = monitor;
   }
   
   @Override
   public void run()
   {
      monitor.log("Getting location timeout, checking again in 600 000");
      monitor.stopSearching();
      if( monitor.isAvailable() )
      {
         // LocationUpdateListener cancels this same tag and id when an accurate fix arrives.
         monitor.contextManager.showNotification("Guopi can't find your location", "You might be out of range of GPS and/or Wi-Fi", null, "GuopiLocationContextMonitor", 0 );
      }
      monitor.nextCheckTime = SystemClock.elapsedRealtime() + 600000L;
   }
}
