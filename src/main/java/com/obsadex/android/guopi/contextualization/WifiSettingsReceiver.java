/*
 * Handles the broadcast from tapping the Wi-Fi notification. It unregisters itself, sets the
 * manager's locationSettingsOpened flag and opens the system Wi-Fi settings screen.
 */
package com.obsadex.android.guopi.contextualization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

class WifiSettingsReceiver extends BroadcastReceiver {
	
	final ContextManager manager;
    
    WifiSettingsReceiver(ContextManager aManager) {
        manager = aManager;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Unregistering on first receipt makes this receiver one-shot.
    	manager.getContext().unregisterReceiver(manager.wifiReceiver); // unregister receiver
    	manager.locationSettingsOpened = true;
        Intent enableIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        enableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.getContext().startActivity(enableIntent); // start activity
    }
}
