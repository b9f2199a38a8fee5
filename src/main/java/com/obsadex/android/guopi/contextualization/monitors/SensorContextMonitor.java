/*
 * Listens for linear acceleration while enabled and logs a movement when any axis's magnitude has
 * grown by more than 2 since the previous reading. It checks at most once per 100 ms. Readings are
 * stored on every event, so each comparison is against the event just before, not against the last
 * checked sample.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.obsadex.android.guopi.contextualization.ContextManager;

public class SensorContextMonitor extends ContextMonitor implements SensorEventListener {
	
	float shakeThreshold;
	long lastSampleTime = 0;
	private SensorManager sensorManager = null;
	float accelX = 0;
	float accelY = 0;
	float accelZ = 0;
	float prevX;
	float prevY;
	float prevZ;
	
	protected SensorContextMonitor(ContextManager contextManager) {
		super(contextManager);
		sensorManager = (SensorManager) getSystemServiceByName(Context.SENSOR_SERVICE);
	}
	
	@Override
  public void setEnabled(boolean newst) {
		// The base call updates the enabled flag and runs the hooks. Registration then follows the
		// requested state even when that state was already in effect.
		super.setEnabled(newst);
		
		if(newst == false) {
    	unregisterSensor();
    } else if (newst == true) {
    	init();
    }
  }

	@Override
	public void stop() {
		super.stop();
		sensorManager.unregisterListener(this);
	} 
	
	/**
	 * Not called by the ContextMonitor constructor, whose own init() is private, so listening
	 * starts only with setEnabled(true).
	 */
	protected void init() {
    sensorManager.registerListener(this, 
    		sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
    		SensorManager.SENSOR_DELAY_NORMAL);
  }
	
	protected void unregisterSensor() {
    sensorManager.unregisterListener(this);
  }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
			accelX = event.values[SensorManager.DATA_X];
			accelY = event.values[SensorManager.DATA_Y];
			accelZ = event.values[SensorManager.DATA_Z];

			float gX = Math.abs(accelX);
			float gY = Math.abs(accelY);
			float gZ = Math.abs(accelZ);

			long curTime = System.currentTimeMillis();
			// lastSampleTime starts at 0, so the first event always passes this gate.
			if ((curTime - lastSampleTime) > 100) {					
				float isDirectionChange;
				long timeDiff = curTime - lastSampleTime;
				lastSampleTime = curTime;

				// Compares magnitudes. With prevX at -1.5 and accelX at 4, dx is 4 - 1.5 = 2.5,
				// which is above the threshold of 2.
				float dx = gX - Math.abs(prevX);
				float dy = gY - Math.abs(prevY);
				float dz = gZ - Math.abs(prevZ);
				// When all three previous readings are exactly -1, there is no usable previous
				// sample and the log is suppressed.
				isDirectionChange = ((prevX == -1) && (prevY == -1) && (prevZ == -1)) ? 1 : 0;

				if ((isDirectionChange == 0) 
						&& ((dx > 2) || (dy > 2) || (dz > 2))
					) 
				{
					// The sign of the Y change picks the label: a rising Y logs DOWN and a falling
					// Y logs UP.
					if (accelY - prevY > 0) {
						Log.d("SENSOR","DOWN");
					}
					else if (accelY - prevY < 0) {
						Log.d("SENSOR","UP");
					}
					Log.d("SENSOR","aX " + Float.toString(accelX) + " Prev ax" + Float.toString(prevX));
					Log.d("SENSOR","aY " + Float.toString(accelY) + " Prev ay" + Float.toString(prevY));
					Log.d("SENSOR","aZ " + Float.toString(accelZ) + " Prev az" + Float.toString(prevZ));
				}
			}
 
			prevX = accelX;
			prevY = accelY;
			prevZ = accelZ;
		}
	}
}
