/*
 * Handles Wi-Fi network state broadcasts for WifiContextMonitor. Every intent carrying network
 * info is logged and notifies a context change with id 4. A connect records the current connection
 * as lastConnectedNetwork and disables feature 4; a disconnect signals that context 2 might
 * change.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

class WifiNetworkStateReceiver extends BroadcastReceiver
{
   final WifiContextMonitor monitor;    
   WifiNetworkStateReceiver( WifiContextMonitor monitor )
   {
      super();
      this.monitor = monitor;
   }
   
   @Override
   public void onReceive( Context context, Intent intent )
   {
      NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
      if( info != null )
      {
         monitor.log(info.toString());
         monitor.notifyContextChanged(4);
         NetworkInfo.DetailedState state = info.getDetailedState();
         if( state == NetworkInfo.DetailedState.CONNECTED )
         {
            // After stop, wifiManager is null, so a connect records nothing and leaves feature 4
            // as it is.
            if( monitor.wifiManager != null )
            {
               WifiInfo connection = monitor.wifiManager.getConnectionInfo();
               if( connection != null && connection.getBSSID() != null )
               {
                  monitor.lastConnectedNetwork = new WifiNetwork();
                  monitor.lastConnectedNetwork.bssid = connection.getBSSID();
                  monitor.lastConnectedNetwork.ssid = connection.getSSID();
                  monitor.lastConnectedNetwork.macAddress = connection.getMacAddress();
                  monitor.lastConnectedNetwork.available = true;
                  monitor.lastConnectedNetwork.connected = true;
               }
               // Feature 4 is disabled even when the connection reports no BSSID, as long as the
               // manager exists.
               monitor.contextManager.disableContextFeature( 4 );
            }
         } else if( state == NetworkInfo.DetailedState.DISCONNECTED ) {
            // Id 2 is the same value LocationUpdateListener uses when it notifies a context
            // change.
            monitor.notifyContextMightChange(2);
         }
      }
   }


}
