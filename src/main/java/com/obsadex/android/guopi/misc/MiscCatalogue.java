package com.obsadex.android.guopi.misc;

import android.content.Context;

/**
 * The catalogue of miscellaneous launcher items. GuopiActivity starts it with the other
 * catalogues and releases it with them; it holds the application context between the two.
 */
public class MiscCatalogue {
	private static Context context = null;

	public static void initialize(Context ctx) {
		// The application context, so the static field keeps no activity alive.
		context = ctx.getApplicationContext();
	}

	public static void release() {
		context = null;
	}
}
