/*
 * Callbacks for battery level changes, drain warnings, charging status changes and plug state
 * changes.
 */
package com.obsadex.android.guopi.contextualization.monitors;

public interface BatteryListener
{
   void onLevelChanged( float level );
   void onDrainWarning( float drain );
   void onStatusChanged( int status );
   void onPluggedChanged( int plugged );
}
