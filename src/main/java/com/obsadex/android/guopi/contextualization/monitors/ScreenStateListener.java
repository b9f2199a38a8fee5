/*
 * Callbacks for screen on, screen off and user-present events.
 */
package com.obsadex.android.guopi.contextualization.monitors;

public interface ScreenStateListener
{
   void onScreenOn();
   void onScreenOff();
   void onUserPresent();

}
