/*
 * Handles the broadcast fired by tapping the location notification. It unregisters itself from the
 * manager's context, sets locationSettingsOpened and opens the system location-source settings
 * screen.
 */
package com.obsadex.android.guopi.contextualization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsReceiver extends BroadcastReceiver {
	
	final ContextManager manager;
    
    LocationSettingsReceiver(ContextManager aManager) {
        manager = aManager;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
    	manager.getContext().unregisterReceiver(manager.locationReceiver); // unregister receiver
    	manager.locationSettingsOpened = true;
        Intent enableIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The NEW_TASK flag is required because the activity is started from a non-Activity
        // context.
        enableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.getContext().startActivity(enableIntent); // start activity
    }
}
