package com.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting SDK the launcher starts on beta builds (com.a.a.b_2): it sends
 * nothing anywhere, it only logs what the launcher hands it so that the code runs.
 */
public class b_2 {

	/** Starts a session for the given app key. */
	public static void a(Context context, String key) {
		Log.d("CrashReporter", "session started");
	}

	/** Leaves a breadcrumb. */
	public static void a(String breadcrumb) {
		Log.d("CrashReporter", "breadcrumb: " + breadcrumb);
	}

	/** Reports a caught error. */
	public static void a(Throwable error) {
		Log.d("CrashReporter", "error: " + error);
	}

	/** Ends the session. */
	public static void b(Context context) {
		Log.d("CrashReporter", "session ended");
	}
}
