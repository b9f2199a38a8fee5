package com.obsadex.android.guopi.service.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

/**
 * GuopiClient's context: gives every service intent it starts or stops this app's package, since
 * Android refuses implicit service intents.
 */
class ServiceContext extends ContextWrapper {

	ServiceContext(Context base) {
		super(base);
	}

	@Override
	public ComponentName startService(Intent service) {
		// setPackage returns the same intent, so the caller's intent is changed as well.
		return super.startService(service.setPackage(getPackageName()));
	}

	@Override
	public boolean stopService(Intent service) {
		return super.stopService(service.setPackage(getPackageName()));
	}
}
