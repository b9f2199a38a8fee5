/*
 * Runs 60 seconds after a scan starts if no results have arrived, and clears the scanning flag and
 * releases the locks.
 */
package com.obsadex.android.guopi.contextualization.monitors;

class WifiScanTimeoutTask implements Runnable
{

   final WifiContextMonitor monitor;
   
   WifiScanTimeoutTask( WifiContextMonitor monitor )
   {
      super();
      this.monitor = monitor;
   }
   
   @Override
   public void run()
   {
      monitor.scanning = false;
      monitor.releaseWifiLock();
   }

}
