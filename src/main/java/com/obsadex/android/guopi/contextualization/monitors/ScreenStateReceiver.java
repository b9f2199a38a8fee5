/*
 * The receiver that ScreenContextMonitor registers for screen broadcasts; its onReceive takes no
 * action on any intent.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver
{
   final ScreenContextMonitor monitor;
   
   ScreenStateReceiver( ScreenContextMonitor monitor )
   {
      super();
      this.monitor = monitor;
   }

   @Override
   public void onReceive( Context context, Intent intent )
   {
   }

}
