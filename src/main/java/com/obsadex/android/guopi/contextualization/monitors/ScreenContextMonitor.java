/*
 * Registers a receiver for screen on, screen off, user-present and main-action broadcasts when
 * constructed, at priority 1. Screen events reach at most one ScreenStateListener through the
 * notify methods and init. stop unregisters the receiver and drops the listener.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.obsadex.android.guopi.contextualization.ContextManager;

public class ScreenContextMonitor extends ContextMonitor
{
   private ScreenStateListener screenListener = null;
   
   final BroadcastReceiver screenReceiver = new ScreenStateReceiver( this );
   
   public ScreenContextMonitor(ContextManager contextManager)
   {
      super(contextManager);
      registerScreenReceiver();
   }
   /**
    * Calls onScreenOn on the listener if one is set; a listener set afterwards gets no such call.
    */
   final void init() {
      if( screenListener != null )
      {
         screenListener.onScreenOn();
      }
   }
   final void notifyScreenOff()
   {
      if( screenListener != null ) {
         screenListener.onScreenOff();
      }
   }
   final void notifyUserPresent()
   {
      if( screenListener != null ) {
         screenListener.onUserPresent();
      }
   }

   private void registerScreenReceiver()
   {
      this.priority = 1;
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_SCREEN_ON);
      filter.addAction(Intent.ACTION_SCREEN_OFF);
      filter.addAction(Intent.ACTION_USER_PRESENT);
      filter.addAction(Intent.ACTION_MAIN);
      registerReceiverOptional( screenReceiver, filter, false );
   }

   /**
    * Replaces any previous listener; passing null makes the notify methods do nothing.
    */
   public void setScreenListener( ScreenStateListener listener )
   {
      screenListener = listener;
   }

   @Override
   public void stop()
   {
      super.stop();
      unregisterReceiverOptional( screenReceiver, false );
      // Clearing the listener after unregistering ensures no callback runs after stop.
      screenListener = null;
   }
}
