/*
 * Tracks the battery through a receiver for ACTION_BATTERY_CHANGED that is registered as soon as
 * the monitor is built and unregistered in stop(). The receiver is handed this monitor. Its level,
 * drain, plug and status events can then reach the single BatteryListener, if one is set, through
 * the package-private notify methods.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.obsadex.android.guopi.contextualization.BaseContextAgent;
import com.obsadex.android.guopi.contextualization.ContextManager;

public class BatteryContextMonitor extends BaseContextAgent {
		
	float level = 0;
	/** Last EXTRA_STATUS, EXTRA_PLUGGED and charge fraction the receiver saw; -1 before the first */
	int batteryStatus = -1;
	int batteryPlugged = -1;
	float lastLevel = -1;
	private BatteryListener listener3 = null;
	long lastLevelTime = -1;
	long lastPlugTime = -1;
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
	
	public BatteryContextMonitor(ContextManager contextManager) {
		super(contextManager);
		register();
	}
	
	/**
	 * Each notify method drops the event when no listener is set, which is always the case after
	 * stop() has run.
	 */
	final void notifyLevel(float level) {
		if(listener3 != null) {
			listener3.onLevelChanged(level);
		}
	}
	
	final void notifyDrainWarning(float voltage) {
		if(listener3 != null) {
			listener3.onDrainWarning(voltage);
		}
	}
	
	final void notifyPlugged(int flags) {
		if(listener3 != null) {
			listener3.onPluggedChanged(flags);
		}
	}
	
	final void notifyStatus(int status) {
		if(listener3 != null) {
			listener3.onStatusChanged(status);
		}
	}
	
	public void setBatteryListener(BatteryListener listener) {
		listener3 = listener;
	}
	
	private int readPlugType() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);		
		// The plug flags come from the intent returned for a null receiver, and EXTRA_PLUGGED
		// reads as 0 when that extra is absent.
		Intent intent = registerReceiverSafely(null, filter);
  	int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
  	return plug;
	}
	
	private void register() {
		currentValue = 1;

		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);		
		registerReceiverSafely(batteryReceiver, filter);

		flags = readPlugType();
	}
	
	@Override
	public void stop() {
		unregisterReceiverSafely(batteryReceiver);
		listener3 = null;
		super.stop();
	} 

}
