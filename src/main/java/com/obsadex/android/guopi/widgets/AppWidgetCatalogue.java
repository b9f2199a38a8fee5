/*
 * Hosts Android app widgets for the activity through one shared instance: it owns an AppWidgetHost
 * and the system AppWidgetManager, allocates and binds widget ids, and launches the pick, bind and
 * configure activities. Binding runs from bindWidget through handleBoundWidget (directly, or via
 * handleBindResult after the bind activity returns). Providers with a configure activity go on
 * through handleConfigureResult. Every path ends in notifyWidgetChanged, which wraps the id in an
 * entry and hands it to the listener. A background RefreshWidgetsRunnable keeps the cache of
 * provider entries in step with the installed providers and reports changes through the handler.
 * getOrCreate must run first, since startListening and stopListening do nothing while no instance
 * exists.
 */
package com.obsadex.android.guopi.widgets;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.common.TaskQueue;
import com.obsadex.guopi.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppWidgetCatalogue {
	/**
	 * Context for toasts, broadcasts and started activities; destroy sets it to null.
	 */
	GuopiActivity activity;

	// the widget host
	private AppWidgetHost host;
	AppWidgetManager manager;

	// the cache of added widgets
	ArrayList cache;

	// the handler to communicate with the gui
	Handler handler;

	// a boolean we use to prevent more than one refresher running
	boolean refreshPending = false;

	// the listener
	private AppWidgetListener listener;

	// the singleton interface
	private static AppWidgetCatalogue instance = null;

	// static method that promotes singleton access
	public static AppWidgetCatalogue getOrCreate(
			final GuopiActivity activity) {
		// A null activity never creates the instance, so this may return null; once an instance
		// exists, any activity passed later is ignored and the first one stays in use.
		if ((instance == null) && (activity != null)) {
			instance = new AppWidgetCatalogue(activity);
		}

		return instance;
	}

	/**
	 * free resources and garbage collect
	 */
	public static void destroy() {
		if ((instance != null)) {
			// clearReferences also nulls the static instance, so the next getOrCreate builds a new
			// catalogue with a new host and an empty cache.
			instance.clearReferences();
		}
	}

	private void sendReadyBroadcast(final int appWidgetId,
			final ComponentName cn) {
		Intent readyIntent;
		// The id goes under both a custom extra and the standard EXTRA_APPWIDGET_ID, and the
		// intent is addressed explicitly to the provider component.
		readyIntent = new Intent("com.chameleonlauncher"
				+ "ACTION_READY").putExtra(
				"com.chameleonlauncher"
						+ "EXTRA_APPWIDGET_ID", appWidgetId)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
				.setComponent(cn);
		activity.sendBroadcast(readyIntent);
	}

	private void notifyListener(final WidgetCatalogue2 widget) {
		if ((listener != null) && (widget != null)) {
			listener.onWidgetUpdated(widget);
		}
	}

	@SuppressWarnings("deprecation")
	boolean isSameProvider(AppWidgetProviderInfo a,
			AppWidgetProviderInfo b) {
		if ((a != null) || (b != null)) {
			try {
				// Providers match only when both the class and the package of the provider
				// component are equal; the configure checks below then decide.
				if (a.provider.getClassName().equals(b.provider.getClassName())
						&& a.provider.getPackageName().equals(
								b.provider.getPackageName())) {
					// A configure activity on one side but not the other means different
					// providers.
					if ((a.configure != null) && (b.configure == null)) {
						return false;
					}

					if ((a.configure == null) && (b.configure != null)) {
						return false;
					}

					if ((a.configure != null) && (b.configure != null)) {
						if (a.configure.getClassName().equals(
								b.configure.getClassName())
								&& a.configure
										.getPackageName()
										.equals(b.configure
												.getPackageName())) {
							return true;
						}
					} else // check icon/label then
					{
						// Without configure activities, icon, label and preview must all match;
						// for example, the same component with the same icon and label but a
						// different previewImage gives false.
						if (a.icon == b.icon && a.label.equals(b.label)
								&& a.previewImage == b.previewImage) {
							return true;
						}
					}
				}
			} catch (Exception ex) {
				// Any exception, such as a null label, is reported as a toast and the method falls
				// through to false.
				ex.printStackTrace();
				Toast.makeText(activity, ex.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}

		return false;
	}

	@SuppressWarnings("deprecation")
	int indexOfProvider(AppWidgetProviderInfo info,
			List list) {
		// Returns the index of the first element that isSameProvider accepts, or -1 for null info,
		// a null list or an empty list; elements must be AppWidgetProviderInfo or the cast throws.
		if ((info != null) && (list != null) && (list.size() > 0)) {
			for (int i = 0; i < list.size(); i++) {
				AppWidgetProviderInfo candidate = (AppWidgetProviderInfo) list.get(i);
				if (isSameProvider(candidate, info)) {
					return i;
				}
			}
		}

		return -1;
	}

	// bind the widget
	private static Method bindMethod;

	// the last allocated widget id
	private static int lastAllocatedId = -1;

	public static AppWidgetCatalogue getInstance() {
		return instance;
	}

	/**
	 * Holds the id from the latest allocateWidgetId call, or -1 before the first; being static, it
	 * survives destroy.
	 */
	public static int getLastAllocatedId() {
		return lastAllocatedId;
	}

	private void addCustomExtras(Intent pickIntent) {
		ArrayList customInfo = new ArrayList();
		pickIntent.putParcelableArrayListExtra("customInfo", customInfo);
		ArrayList customExtras = new ArrayList();
		pickIntent.putParcelableArrayListExtra("customExtras", customExtras);
	}

	public AppWidgetCatalogue(final GuopiActivity activity) {
		this.activity = activity;
		// initFields must run here because the other methods use the manager, host, handler and
		// cache it creates.
		initFields();
	}

	/**
	 * Static entry points on the shared instance; host exceptions are shown as a toast rather than
	 * thrown.
	 */
	public static void startListening() {
		if (instance != null) {
			try {
				instance.host.startListening();
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(instance.activity, ex.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public static void stopListening() {
		if (instance != null) {
			try {
				instance.host.stopListening();
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(instance.activity, ex.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * allocates an id and binds the provider to it, asking the user for
	 * permission when the binding is not allowed yet
	 */
	public int bindWidget(final AppWidgetProviderInfo info) {
		int appWidgetId = -1;
		// The bindAppWidgetIdIfAllowed lookup is retried on each call until it succeeds, then
		// cached statically; on older SDKs bindMethod stays null and the method returns -1 without
		// allocating.
		if ((GuopiActivity.sdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				&& (bindMethod == null)) {
			try {
				bindMethod = Class.forName("android.appwidget.AppWidgetManager")
						.getMethod("bindAppWidgetIdIfAllowed", int.class,
								ComponentName.class);
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(activity,
						ResourceUtils.getString(R.string.application_launch_error)
								+ ": " + ex.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}

		if (bindMethod != null) {
			try {
				ComponentName provider = info.provider;
				// The id is allocated before binding; when binding is not yet allowed, the user is
				// asked through ACTION_APPWIDGET_BIND and the id is still returned, with the
				// outcome arriving later as an activity result.
				appWidgetId = getInstance().allocateWidgetId();
				if (!((Boolean) bindMethod.invoke(getInstance().manager,
						appWidgetId, provider))) {
					Intent bindIntent = new Intent(
							AppWidgetManager.ACTION_APPWIDGET_BIND);
					bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							appWidgetId);
					bindIntent.putExtra(
							AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
					getInstance().activity.startActivityForResult(bindIntent,
							2845);
				} else {
					// Binding succeeded at once, so configuration or listener notification happens
					// now.
					handleBoundWidget(appWidgetId);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(activity,
						ResourceUtils.getString(R.string.application_launch_error)
								+ ": " + ex.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}

		// Returns -1 when no bind method is available; if invoke throws, the id already allocated
		// is returned unbound.
		return appWidgetId;
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	public AppWidgetEntry findByPackage(final String packageName,
			final ArrayList cache) {
		// Returns the first cached entry whose single provider info has the given package; entries
		// without one are skipped, and an entry that throws is reported and passed over.
		if ((cache != null) && (cache.size() > 0)) {
			Iterator it = cache.iterator();
			while (it.hasNext()) {
				AppWidgetEntry c = (AppWidgetEntry) it.next();
				try {
					if ((c.getProviderInfo() != null)
							&& (c.getProviderInfo().provider.getPackageName()
									.equals(packageName))) {
						return c;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(activity, ex.getMessage(),
							Toast.LENGTH_LONG).show();
				}

			}
		}
		return null;
	}

	public void handleBoundWidget(final int appWidgetId) {
		// -1 stands for no id in bindWidget and the result handlers, so it is ignored.
		if (appWidgetId != -1) {
			AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
			if (info != null) {
				if (info.configure != null) {
					Intent configActivity = new Intent(
							AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
					configActivity.setComponent(info.configure);
					configActivity.putExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					// handleConfigureResult tells the listener once the user has configured it
					activity.startActivityForResult(configActivity, 3128);
					return;
				}
			}

			// Reached when there is no configure activity or the id has no provider info; in the
			// latter case createWidgetEntry returns null and the listener is not called.
			notifyWidgetChanged(appWidgetId);
		}

	}

	/**
	 * Finishes the configure step started in handleBoundWidget by notifying the listener for the
	 * returned id.
	 */
	public void handleConfigureResult(final Intent data) {
		if (data != null) {
			final int resultWidgetId = data.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					-1);

			notifyWidgetChanged(resultWidgetId);
		}
	}

	public void deleteView(final AppWidgetHostView view) {
		if ((view != null) && (host != null)) {
			final int id = view.getAppWidgetId();
			// Only frees the id with the host; the view is not detached from any layout here.
			host.deleteAppWidgetId(id);
		}
	}

	public AppWidgetHostView createView(final int appWidgetId,
			final AppWidgetProviderInfo info) {
		// The host creates the view, then the id and info are set again on it before the provider
		// gets its ready broadcast, which is skipped when info is null.
		AppWidgetHostView view = host.createView(activity, appWidgetId, info);
		view.setAppWidget(appWidgetId, info);
		if (info != null) {
			sendReadyBroadcast(appWidgetId, info.provider);
		}
		return view;
	}

	/**
	 * find the installed provider with the given component name
	 */
	public AppWidgetProviderInfo findProvider(final ComponentName name) {
		// Scans all installed providers on each call and returns the first whose package and class
		// both match, or null; name must not be null.
		Iterator<AppWidgetProviderInfo> it = manager.getInstalledProviders()
				.iterator();
		AppWidgetProviderInfo info = null;
		while (it.hasNext()) {
			AppWidgetProviderInfo candidate = it.next();
			if (candidate.provider.getPackageName().contentEquals(
					name.getPackageName())
					&& candidate.provider.getClassName().contentEquals(
							name.getClassName())) {
				info = candidate;
				break;
			}
		}
		return info;
	}

	public void handleBindResult(final Intent data) {
		if (data != null) {
			// Reads the bound id from the result extras (default -1) and continues through
			// handleBoundWidget, which ignores -1.
			final int resultWidgetId = data.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					-1);
			handleBoundWidget(resultWidgetId);
		}
	}

	public void setListener(final AppWidgetListener listener) {
		this.listener = listener;
	}

	public void notifyWidgetChanged(final int appWidgetId) {
		// Builds a fresh entry on each call; nothing is added to the cache here.
		final WidgetCatalogue2 w = createWidgetEntry(appWidgetId);
		if (w != null) {
			notifyListener(w);
		}
	}

	final void notifyRemoved() {
		if (listener != null) {
			listener.onWidgetsRemoved();
		}
	}

	final void notifyAdded() {
		if (listener != null) {
			listener.onWidgetsAdded();
		}
	}

	private void initFields() {
		// The Handler binds to the thread that constructs the catalogue, so refresh notifications
		// posted to it run on that thread.
		handler = new Handler();
		manager = AppWidgetManager.getInstance(activity);

		// Every id allocated or deleted by this catalogue goes through this one host instance.
		host = new AppWidgetHost(activity, 67823043);

		cache = new ArrayList();
	}

	private void clearReferences() {
		// Only references are dropped; the host and cache are left as they are.
		activity = null;
		instance = null;
		listener = null;
	}

	public WidgetCatalogue2 createWidgetEntry(final int appWidgetId) {
		// Returns null when the id has no provider info, such as an unbound id.
		AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
		if (info == null) {
			return null;
		} else {
			WidgetInstance e = new WidgetInstance(appWidgetId, info);
			// The listener receives this AppWidgetEntry, bound to the given id, as a
			// WidgetCatalogue2.
			AppWidgetEntry awe = new AppWidgetEntry(activity, info, appWidgetId);

			return awe;
		}
	}

	public WidgetInstance createWidgetRecord(final int appWidgetId) {
		AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
		if (info == null) {
			return null;
		} else {
			WidgetInstance e = new WidgetInstance(appWidgetId, info);

			return e;
		}
	}

	public void deleteWidgetId(final int id) {
		host.deleteAppWidgetId(id);
	}

	/**
	 * allocate an appWidgetId to use
	 */
	public int allocateWidgetId() {
		// Stored statically so getLastAllocatedId can return it later, for example the id sent
		// with the pick intent.
		lastAllocatedId = host.allocateAppWidgetId();
		return lastAllocatedId;
	}

	/**
	 * return a copy of the cache as an ArrayList
	 */
	public ArrayList getCachedWidgets() {
		// Shallow copy: changes to the returned list leave the cache alone, but the entries are
		// shared.
		return new ArrayList(cache);
	}

	// refreshes the cached widgets in the background if supported
	@SuppressWarnings({ "unchecked", "deprecation" })
	public void submitRefresh() {
		// Below JELLY_BEAN nothing is submitted; refreshPending drops repeat requests until
		// RefreshWidgetsRunnable clears it at the end of its run.
		if ((GuopiActivity.sdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				&& !refreshPending) {
			refreshPending = true;
			GuopiActivity.logMessage("APP_WIDGETS",
					"App Widgets: submit appwidgets");
			TaskQueue.getInstance().submit(refreshRunnable);
		}
	}

	// refreshes the cached widgets
	private Runnable refreshRunnable = new RefreshWidgetsRunnable(this);

	/**
	 * initiates the widget picker activity
	 */
	public void pickWidget() {
		// The id is allocated before the picker starts because the pick intent must carry it.
		int appWidgetId = allocateWidgetId();
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		addCustomExtras(pickIntent);
		activity.startActivityForResult(pickIntent,
				1052);

	}

}
