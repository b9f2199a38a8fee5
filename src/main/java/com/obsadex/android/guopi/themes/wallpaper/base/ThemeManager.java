package com.obsadex.android.guopi.themes.wallpaper.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the skin activities of the theme screens and the theme data they share: the name of the
 * wallpaper in use (Theme.getCurrentName). The data is read when the first screen registers; when
 * the last one leaves, an ActivityDataTimer saves it after TIMER_DELAY and reads it back, unless a
 * screen registers again in the meantime.
 */
public class ThemeManager {

	public static final long TIMER_DELAY = 500;

	private static final String PREFS = "guopi_themes";
	private static final String KEY_CURRENT = "current_wallpaper";

	private static ThemeManager instance;

	private final List activities = new ArrayList();
	private Context appContext;
	private ActivityDataTimer timer;
	private boolean loaded;

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	public synchronized void register(Activity activity) {
		// A screen that registers within the delay cancels the pending save and reload.
		if (timer != null) {
			timer.interrupt();
			timer = null;
		}
		// The application context, so the singleton holds no activity after the screens leave.
		appContext = activity.getApplicationContext();
		activities.add(activity);
		// Data is read only while not yet loaded; later registrations reuse it.
		if (!loaded) {
			reloadData();
		}
	}

	public synchronized void unregister(Activity activity) {
		activities.remove(activity);
		// Before any register appContext is null and no timer starts.
		if (activities.isEmpty() && appContext != null) {
			timer = new ActivityDataTimer(this);
			// Daemon, so a pending save does not keep the JVM from exiting.
			timer.setDaemon(true);
			timer.start();
		}
	}

	synchronized void saveData() {
		if (appContext != null) {
			// commit() writes before returning, so a reload right after reads the saved name.
			getPrefs().edit().putString(KEY_CURRENT, Theme.getCurrentName(appContext)).commit();
		}
	}

	synchronized void reloadData() {
		if (appContext != null) {
			String current = getPrefs().getString(KEY_CURRENT, null);
			// With no saved name the current wallpaper is left as it is.
			if (current != null) {
				Theme.setCurrentName(current, appContext);
			}
			loaded = true;
			Log.d("ActivityDataManager", "reloaded, current wallpaper " + current);
		}
	}

	private SharedPreferences getPrefs() {
		return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
