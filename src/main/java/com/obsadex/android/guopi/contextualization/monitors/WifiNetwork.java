/*
 * Mutable holder for one Wi-Fi network's identifiers and flags. Strings start empty and flags
 * false until the monitor or the state receiver fills them.
 */
package com.obsadex.android.guopi.contextualization.monitors;

public class WifiNetwork
{
   public String bssid = "";
   public String macAddress = "";
   public boolean available = false;
   public boolean connected = false;
   public String ssid = "";
   
   public WifiNetwork()
   {
      
   }
   @Override
   public String toString()
   {
      return "WifiNetwork " + ssid + ": BSSID (" + bssid + "), macAddress(" + macAddress + "), available(" + available + "), connected(" + connected + ")";
   }
}
