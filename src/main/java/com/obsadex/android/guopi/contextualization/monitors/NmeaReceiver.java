/*
 * Passes each NMEA sentence from the GPS to the monitor's handleNmeaSentence and drops the
 * timestamp.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.location.GpsStatus;

class NmeaReceiver implements GpsStatus.NmeaListener
{
   final LocationContextMonitor monitor;
   
   NmeaReceiver( LocationContextMonitor monitor )
   {
      super();
      this.monitor = monitor;
   }
   


   @Override
   public void onNmeaReceived(long timestamp, String nmea)
   {
      monitor.handleNmeaSentence( nmea );
   }

}
