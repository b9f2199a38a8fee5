/*
 * Receives location fixes for LocationContextMonitor and ends its searches. In passive mode, or
 * while the monitor is disabled, each fix is only stored and published. Otherwise an accurate fix
 * ends the search: updates are removed, the pending timeout and notification are cleared, the fix
 * is published and the next check is scheduled. An inaccurate fix instead pushes the monitor's
 * timeout task two minutes out.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

class LocationUpdateListener implements LocationListener
{
   final LocationContextMonitor monitor;
   
   LocationUpdateListener( LocationContextMonitor monitor )
   {
      super();
      this.monitor = monitor;
   }
   
   @Override
   public void onLocationChanged( Location location )
   {
      LocationContextMonitor.ContextualLocation nl = new LocationContextMonitor.ContextualLocation(location);
      // This branch returns before any search-ending step, so updates, the timeout and the wake
      // lock are left as they are.
      if( monitor.mode == LocationUpdateMode.PASSIVE || !monitor.enabled )
      {
         monitor.addLocation(nl);
         monitor.log("Got passive " + nl.getLatitude() + ", " + nl.getLongitude() + " from " + nl.getProvider() );
         monitor.publishLocation(nl);
         return;
      }
      // The fix is compared with the best fix from before it is added.
      boolean better = monitor.isBetterThanLast(nl);
      monitor.addLocation(nl);
      
      if( monitor.isAccurateEnough( nl ) )
      {
         monitor.log("Got " + nl.getLatitude() + ", " + nl.getLongitude() + ", " + nl.getAccuracy() + "m, from " + nl.getProvider() + ", took " + ( ( SystemClock.elapsedRealtime() - monitor.lastSearchTime ) / 1000 ) + "s"   );
         monitor.contextManager.cancelNotification( "GuopiLocationContextMonitor", 0 );
         monitor.locationManager.removeUpdates(monitor.locationListener);
         monitor.contextManager.disableContextFeature( 2 );
         monitor.handler.removeCallbacks( monitor.timeoutTask );
         monitor.attachWifiInfo( nl );
         // Both branches publish the fix; only a fix better than the previous best also notifies a
         // context change with id 2.
         if( better )
         {
            monitor.publishLocation(nl);
            monitor.notifyContextChanged( 2 );
         } else {
            monitor.publishLocation(nl);
         }
         // The search flag is cleared before the next check is scheduled, and the wake lock is
         // released last.
         monitor.searching = false;
         monitor.scheduleNextCheck();
         monitor.releaseWakeLock();
      } else {
         monitor.log("Did not get good enough location from " + nl.getProvider() );
         // Removing the callback first keeps at most one timeout pending, so each inaccurate fix
         // resets the deadline to 120000 ms from now.
         monitor.handler.removeCallbacks( monitor.timeoutTask );
         monitor.handler.postDelayed(monitor.timeoutTask, 120000L );

      }
      
   }

   @Override
   public void onProviderDisabled(String provider)
   {
      monitor.log("Location update onProviderDisabled: " + provider );
      // A disabled provider ends the current search through the monitor's stopSearching.
      monitor.stopSearching();
   }

   /**
    * An enabled provider or a status change is only logged and does not start a search.
    */
   @Override
   public void onProviderEnabled(String provider)
   {
      monitor.log("Location update onProviderEnabled: " + provider );
   }

   @Override
   public void onStatusChanged(String provider, int status, Bundle extras)
   {
      monitor.log("Location update onStatusChanged: " + provider + " -> " + status );
   }

}
