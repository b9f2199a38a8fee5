/*
 * Lists the monitor's location update modes, and maps an int back to a mode by ordinal position.
 */
package com.obsadex.android.guopi.contextualization.monitors;

enum LocationUpdateMode
{
   NEW, FAST, SLOW, DELAYED, PASSIVE, NONE;
   
   public static LocationUpdateMode forOrdinal( int ordinal )
   {
      // Valid ordinals are 0 to 5. Reordering the constants changes which mode each int maps to.
      if( ordinal < 0 || ordinal >= LocationUpdateMode.values().length )
      {
         throw new IndexOutOfBoundsException("Invalid ordinal");
      }
      return LocationUpdateMode.values()[ordinal];
   }
}
