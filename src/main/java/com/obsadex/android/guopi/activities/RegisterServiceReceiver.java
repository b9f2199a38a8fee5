/*
 * On an add-registered-service broadcast, registers a service with RegisteredServiceManager,
 * passing the service name, package name, request and response tokens, and the resend intents read
 * from the intent extras. Broadcasts with any other action are logged and ignored.
 */
package com.obsadex.android.guopi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obsadex.android.guopi.intent.RegisteredServiceManager;

class RegisterServiceReceiver extends BroadcastReceiver {

	final GuopiActivity activity;

	RegisterServiceReceiver(final GuopiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("GuopiDebug.GuopiActivity", "Got Add Registered Service");
		if ("com.obsadex.guopi.registerservice.ACTION_ADD_REGISTERED_SERVICE".contentEquals(intent.getAction())) {
			// Missing extras are passed on as null, and the manager instance is obtained with the
			// activity's base context.
			RegisteredServiceManager.getInstance(activity.getBaseContext()).registerService(
					intent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME"),
					intent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME"),
					intent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN"),
					intent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN"),
					intent.getStringArrayExtra("com.obsadex.guopi.registerservice.EXTRA_RESEND_INTENTS"));
		}
	}
}
