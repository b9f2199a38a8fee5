/*
 * Tracks nearby Wi-Fi networks through a scan cycle shared with three helper classes. onEnabled
 * registers the network-state and scan-results receivers, then forces a scan. scanNetworks takes a
 * wake lock and a Wi-Fi lock, starts the scan and posts a 60-second timeout.
 * WifiScanResultsReceiver or WifiScanTimeoutTask then clears the scanning flag and releases the
 * locks. Results are saved with the connected network first and returned by init. stop nulls the
 * managers, and the null checks in the other methods cover calls made after that.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import com.obsadex.android.guopi.contextualization.ContextManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiContextMonitor extends ContextMonitor
{

   /**
    * Created in initialize and nulled by stop; scanNetworks and onDisabled check it for null
    * before use.
    */
   Handler handler = null;
   /**
    * Set just before startScan and cleared by a failed start, the results receiver or the timeout
    * task. While it is true, scanNetworks returns at once, so only one scan runs at a time.
    */
   boolean scanning = false;
   /**
    * Raw list of WifiNetwork entries, replaced as a whole by saveNetworkList and null after stop.
    */
   private ArrayList networks;
   private WifiManager.WifiLock wifiLock = null;
   WifiManager wifiManager = null;
   private PowerManager powerManager = null;
   /**
    * Starts at construction time, so the first unforced scan waits almost ten minutes. The results
    * receiver updates it on every results broadcast.
    */
   long lastScanTime = SystemClock.elapsedRealtime();
   private PowerManager.WakeLock wakeLock = null;

   Runnable scanTimeoutTask = new WifiScanTimeoutTask( this );
   final BroadcastReceiver networkStateReceiver = new WifiNetworkStateReceiver( this );
   /**
    * Set by WifiNetworkStateReceiver on each connect; init uses it when the current connection
    * reports no BSSID.
    */
   WifiNetwork lastConnectedNetwork;
   
   
   public WifiContextMonitor(ContextManager contextManager)
   {
      super(contextManager);
      initialize();
   }
   
   /**
    * Although declared after the constructor, this initializer runs before the constructor body,
    * so the receiver exists once initialize returns.
    */
   protected BroadcastReceiver scanResultsReceiver = new WifiScanResultsReceiver( this );
   
   /**
    * Example: an unforced call 598000 ms after the last scan does nothing, while one at 599000 ms,
    * a second short of ten minutes, scans.
    */
   private void scanNetworks( boolean forced )
   {
      long now = SystemClock.elapsedRealtime();
      if( !enabled || scanning )
      {
         return;
      }
      if( !isAvailable() )
      {
         // When Wi-Fi is unavailable, no scan starts; context feature 4 is enabled instead.
         contextManager.enableContextFeature( 4 );
      } else {
         if( forced || ( now - lastScanTime ) >= 599000L )
         {
            scanning = true;
            log("Scanning networks...");
            // The locks are taken before startScan and released by whichever path ends the scan.
            acquireWifiLock();
            boolean started = wifiManager.startScan();
            if( !started )
            {
               // When startScan returns false, the flag and locks are undone at once so they don't
               // block later scans or stay held.
               scanning = false;
               releaseWifiLock();
            } else {
               if( handler != null ) {
                  handler.postDelayed( scanTimeoutTask, 60000L );
               }
            }
         }
      }
   }

   /**
    * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
    * that has one.
    */
   private void initialize()
   {
      priority = 6;
      this.networks = new ArrayList();
      handler = new Handler();
      wifiManager = (WifiManager)getSystemServiceByName(Context.WIFI_SERVICE);
      powerManager = (PowerManager)getSystemServiceByName(Context.POWER_SERVICE);
      wifiLock = wifiManager.createWifiLock( WifiManager.WIFI_MODE_SCAN_ONLY, "wifiContextWifiLock");
      this.wakeLock = powerManager.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "wifiContextWakeLock");
   }
   
   private void rescan()
   {
      scanNetworks(false);
   }

   /**
    * Rebuilds the list from the latest scan results. The entry whose BSSID matches the current
    * connection, compared case-insensitively, gets the MAC address and connected flag and goes to
    * index 0; the others keep scan order. If reading the connection info throws, the result is
    * treated as no connection.
    */
   final void saveNetworkList()
   {
      if( this.wifiManager == null )
      {
         return;
      }
      ArrayList list = new ArrayList();
      WifiInfo connectionInfo = null;
      try {
         connectionInfo = this.wifiManager.getConnectionInfo();
      } catch(Exception e)
      {
         e.printStackTrace();
      }
      String connectedBssid = null;
      if( connectionInfo != null )
      {
         connectedBssid = connectionInfo.getBSSID();
      }
      List<ScanResult> results = wifiManager.getScanResults();
      boolean found = false;
      if( results != null )
      {
         for( ScanResult result : results )
         {
            if( result != null )
            {
               WifiNetwork network = new WifiNetwork();
               network.bssid = result.BSSID;
               network.ssid = result.SSID;
               network.available = true;
               if( connectedBssid != null && network.bssid != null && connectedBssid.equalsIgnoreCase( network.bssid ) )
               {
                  network.macAddress = connectionInfo.getMacAddress();
                  network.connected = true;
                  list.add( 0, network );
                  found = true;
               } else {
                  list.add( network );
              }
            }
         }
      }
      if( connectedBssid != null && !found )
      {
         // connected network did not show up in the scan, e.g. a hidden one
         WifiNetwork network = new WifiNetwork();
         network.bssid = connectionInfo.getBSSID();
         network.ssid = connectionInfo.getSSID();
         network.macAddress = connectionInfo.getMacAddress();
         network.available = true;
         network.connected = true;
         list.add( 0, network );
      }
      // The old list is replaced, not merged, so a scan with no results and no connection leaves
      // an empty list.
      this.networks = list;
      log("saved " + networks.size() + " networks");
    }
   
   @Override
   public boolean isAvailable()
   {
      // Any state other than disabled or disabling, including enabling and unknown, counts as
      // available; after stop this returns false.
      if( this.wifiManager != null )
      {
         int wifiState = this.wifiManager.getWifiState();
         if( wifiState != WifiManager.WIFI_STATE_DISABLED && wifiState != WifiManager.WIFI_STATE_DISABLING )
         {
            return true;
         }
      }
      return false;
   }
   
   /**
    * An unforced scan, so it is subject to the ten-minute gap.
    */
   @Override
   public void refresh()
   {
      log("onAlarm()");
      rescan();
   }
   @Override
   public void stop()
   {
      // super.stop and onDisabled run while the managers and locks are still set, so receivers are
      // unregistered and locks released before the fields are nulled.
      super.stop();
      this.onDisabled();
      networks.clear();
      networks = null;
      handler = null;
      wifiManager = null;
      powerManager = null;
      wifiLock = null;
      this.wakeLock = null;
   }
   /**
    *  List of all wi-fi networks in range.
    *  @return ArrayList<WifiNetwork> wi-fi networks in range
    *  @see WifiNetwork
    */
   public ArrayList init()
   {
      // After stop, wifiManager is null, so this returns a new empty list instead of touching the
      // nulled networks field.
      if( this.wifiManager == null )
      {
         return new ArrayList();
      }
      WifiInfo connection = this.wifiManager.getConnectionInfo();
      
      String bssid = null;
      if( connection != null )
         bssid = connection.getBSSID();
      
      // The returned list is the monitor's own field, not a copy, and entries added here stay
      // until the next saveNetworkList.
      if( this.networks.size() == 0 )
      {
         if( bssid != null )
         {
            WifiNetwork network = new WifiNetwork();
            network.bssid = connection.getBSSID();
            network.ssid = connection.getSSID();
            network.macAddress = connection.getMacAddress();
            network.available = true;
            network.connected = true;
            this.networks.add( network );
         }
      } else {
         // The connected flag is set on the stored entry itself, so it persists in later calls
         // until the list is rebuilt.
         if( bssid == null && wifiManager.isWifiEnabled() )
         {
            // use last known network
            String lastbssid = null;
            if( this.lastConnectedNetwork != null )
               lastbssid = this.lastConnectedNetwork.bssid; 
            if( lastbssid != null )
            {
               Iterator i = networks.iterator();
               while( i.hasNext() )
               {
                  WifiNetwork network = (WifiNetwork)i.next();
                  if( network.bssid.equals(lastbssid) ) {
                     network.connected = true;
                     break;
                  }
               }
            }
         }
      }
      return this.networks;
   }
   
   public boolean isWifiEnabled()
   {
      if( this.wifiManager != null )
      {
         return this.wifiManager.isWifiEnabled();
      }
      return false;
   }


   /**
    * Forces a scan past the ten-minute gap; the enabled, scanning and availability checks still
    * apply.
    */
   @Override
   public void release()
   {
      log("update");
      scanNetworks( true );
   }
   
   @Override
   protected void onDisabled()
   {
      // Unregistering both receivers, removing the pending timeout and releasing the locks leave
      // no scan in progress.
      unregisterReceiverSafely(networkStateReceiver);
      unregisterReceiverSafely(scanResultsReceiver);
      if( this.handler != null )
      {
         this.handler.removeCallbacks(this.scanTimeoutTask);
      }
      releaseWifiLock();
   }

   @Override
   protected void onEnabled()
   {
      super.onEnabled();
      // If Wi-Fi is unavailable, feature 4 is enabled and the disable cleanup runs. Otherwise both
      // receivers are registered before the forced scan, so that scan's results broadcast is
      // caught.
      if( !isAvailable() )
      {
         contextManager.enableContextFeature( 4 );
         onDisabled();
      } else {
         registerReceiverSafely(networkStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
         registerReceiverSafely(scanResultsReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
         scanNetworks( true );
      }
   }
   
   protected void acquireWifiLock()
   {
      log("locking...");
      // The wake lock is taken before the Wi-Fi lock. A failure is only logged, so the scan still
      // starts, possibly without the locks.
      try {
         wakeLock.acquire();
         wifiLock.acquire();
         log("locked");

      } catch (Exception e) {
         log(e.getMessage());
         e.printStackTrace();
      }

   }
   
   protected void releaseWifiLock()
   {
      // The null and isHeld checks let this run after stop, or with nothing held, without
      // throwing. It is called from the results receiver, the timeout task, a failed scan start
      // and onDisabled.
      if( this.wakeLock != null && this.wakeLock.isHeld() )
      {
         this.wakeLock.release();
      }
      if( this.wifiLock != null && this.wifiLock.isHeld() ) {
         this.wifiLock.release();
      }
      log("unlocked");
   }
}
