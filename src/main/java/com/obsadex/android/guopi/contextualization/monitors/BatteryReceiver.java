/*
 * Handles battery broadcasts for BatteryContextMonitor and keeps its state in that monitor's
 * fields. Each intent's level, scale, status and plug extras are compared with the stored values,
 * and the monitor notifies listeners only when one of them changes. It then computes a drain rate
 * in percent per minute since the last plug change and warns when the rate exceeds 0.4. A plug
 * change resets the drain baseline, so the rate never spans a plug or unplug.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.text.DecimalFormat;

class BatteryReceiver extends BroadcastReceiver
{
   final BatteryContextMonitor monitor;    
   BatteryReceiver( BatteryContextMonitor monitor )
   {
      super();
      this.monitor = monitor;
   }
   
   @Override
   public void onReceive( Context context, Intent intent )
   {
      // A missing level or scale extra reads as 0; with a scale of 0 the float divisions below
      // give NaN or Infinity instead of throwing.
      int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
      int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
      long now = System.currentTimeMillis();
      // lastLevelTime starts at -1 and, once set, holds a raw level, not a time; it is the baseline
      // drain is measured from, reset together with lastPlugTime on each plug change.
      if( monitor.lastLevelTime == -1 )
      {
         monitor.lastPlugTime = now;
         monitor.lastLevelTime = level;
      }

      int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

      // -1 means the status extra was absent, so the stored status is kept and nothing is
      // notified.
      if( status != -1 && status != monitor.batteryStatus )
      {
         monitor.log("Battery charging state changed from: " + monitor.batteryStatus + " to: " + status);
         monitor.batteryStatus = status;
         monitor.notifyStatus( monitor.batteryStatus );
      }

      int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
      
      if( plugged != -1 && plugged != monitor.batteryPlugged )
      {
         monitor.log("Battery plugged in state changed from: " + monitor.batteryPlugged + " to: " + plugged);
         monitor.batteryPlugged = plugged;
         monitor.notifyPlugged( monitor.batteryPlugged );
         // Resetting both baseline values here means the drain below covers only the time since
         // the last plug or unplug.
         monitor.lastPlugTime = now;
         monitor.lastLevelTime = level;
      }

      // The level is stored as a 0 to 1 fraction, e.g. level 45 with scale 100 gives 0.45.
      float lastLevel = (float)level / (float)scale;
                  
      // The exact float comparison means a repeated broadcast with the same reading sends no
      // notification.
      if( lastLevel != monitor.lastLevel )
      {
         monitor.log("Battery level changed from: " + monitor.lastLevel + " to: " + lastLevel);
         monitor.lastLevel = lastLevel;
         monitor.notifyLevel( monitor.lastLevel );
      }

      
      // Example: baseline level 80, current level 77, scale 100 and 5 minutes since the baseline
      // give added 0.03, rawdrain 3 and a drain of 0.6 percent per minute.
      float elapsed = (float)(now - monitor.lastPlugTime);
      float minutes = elapsed / (1000 * 60);
      float added = (float)( (monitor.lastLevelTime - level) / (float)scale );
      // scale the 0-1 fraction to percentage points
      float rawdrain = added * 100;
      // The monitor's level field receives the drain rate, not the battery level.
      monitor.level = rawdrain / minutes;
      String ldrain = new DecimalFormat("#.####").format(monitor.level);
      // Right after a baseline reset, added and minutes are both 0, so 0/0 is NaN and the result
      // is skipped. A rising level while charging gives a negative rate, which is logged but never
      // reaches the warning.
      if( !Float.isNaN(monitor.level) && monitor.level != 0 )
      {
         monitor.log("Drain is: " + ldrain + "% / min");
         // With the threshold at 0.4, the 0.6 example warns, while a drop of 2 points over 5
         // minutes (exactly 0.4) does not.
         if( monitor.level > 0.4 )
         {
            monitor.log("Battery drain warning: " + monitor.level + "% / min");
            monitor.notifyDrainWarning(monitor.level);
         }
      }
   }

}
