package com.obsadex.android.guopi.themes.wallpaper.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obsadex.guopi.R;

import java.util.Locale;

/**
 * Small helpers the theme screens share: handler messages, the theme message broadcast (message 6
 * tells that a wallpaper has been applied), the store's locale parameters, the storage permission
 * the online preview needs, and the storage error toast.
 */
public class MessageUtil {

	public static final String ACTION_MESSAGE = "com.obsadex.guopi.themes.ACTION_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Request code the activity's permission result callback receives.
	 */
	private static final int PERMISSION_REQUEST = 6;

	public static Message obtainMessage(Handler handler, int what, Bundle data, Object obj) {
		// The bundle is set only when given; the message comes from the handler's pool.
		Message msg = handler.obtainMessage(what, obj);
		if (data != null) {
			msg.setData(data);
		}
		return msg;
	}

	/**
	 * Broadcasts the message number inside this application.
	 */
	public static void sendMessage(Context context, Integer message) {
		Log.d("Launcher.Theme.MessageUtil", "sendMessage " + message);
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		// The Integer is unboxed here, so a null message throws NullPointerException.
		intent.putExtra(EXTRA_MESSAGE, message.intValue());
		context.sendBroadcast(intent);
	}

	public static void showMessage(Activity activity, int message) {
		sendMessage(activity, Integer.valueOf(message));
	}

	/**
	 * The share dialog can be cancelled.
	 */
	public static boolean getShareOptions() {
		return true;
	}

	/**
	 * True when the app may write external storage, where downloaded wallpapers are kept.
	 */
	public static boolean hasPermission() {
		// Tested by whether the storage directory is writable, not by the permission state.
		return Environment.getExternalStorageDirectory().canWrite();
	}

	public static void requestPermission(Activity activity) {
		// Before API 23 the permission is granted at install, so nothing is asked.
		if (Build.VERSION.SDK_INT >= 23) {
			activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					PERMISSION_REQUEST);
		}
	}

	public static String getCountry(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// An empty string when there is no locale; the result is not null when the locale is null.
		return locale == null ? "" : locale.getCountry();
	}

	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale == null ? "" : locale.getLanguage();
	}

	/**
	 * Callers run off the UI thread (the apply task), so the toast is posted to it.
	 */
	public static void showSdCardError(final Activity activity) {
		// With no activity no toast is shown.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(activity, R.string.global_sdcard_unavailable);
				}
			});
		}
	}
}
