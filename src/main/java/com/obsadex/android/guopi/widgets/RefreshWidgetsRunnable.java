/*
 * Reconciles the catalogue's cache of provider entries with the installed widget providers. It
 * first drops providers that are no longer installed, then adds new ones, grouping them by package
 * where an entry exists. It reads and writes the catalogue's cache, manager, handler and
 * refreshPending flag directly. It ends by posting listener notifications to the catalogue's
 * handler.
 */
package com.obsadex.android.guopi.widgets;

import android.appwidget.AppWidgetProviderInfo;

import java.util.List;

class RefreshWidgetsRunnable implements Runnable {
	final AppWidgetCatalogue catalogue;

	RefreshWidgetsRunnable(AppWidgetCatalogue catalogue) {
		this.catalogue = catalogue;
	}

	@Override
	@SuppressWarnings({ "rawtypes" })
	public void run() {
		List all = catalogue.manager.getInstalledProviders();

		// An empty cache counts as a change, so a run that starts with an empty cache always posts
		// the added notification, even when no providers are installed.
		boolean addedWs = (catalogue.cache.size() == 0);
		boolean removedWs = false;

		// Walks the cache from the end so remove(k) never shifts an entry not yet visited.
		int k = catalogue.cache.size() - 1;

		android.util.Log.d("GuopiDebug.AppWidgetCatalogue",
				"refreshAllAppWidgetsRunnable " + "App Widgets: " + "Cached: "
						+ catalogue.cache.size() + " all:" + all.size());

		// foreach of the cached -- remove any not installed
		while (k >= 0) {
			final AppWidgetEntry entry = (AppWidgetEntry) catalogue.cache.get(k);
			// Entries with a provider list hold several providers; each missing one is removed,
			// and removeEntry keeps the result of the last removal made, which decides whether the
			// whole entry goes.
			if (entry.getProviderInfos() != null)// its a collection
			{
				boolean removeEntry = false;
				int j = entry.getProviderInfos().size() - 1;
				while (j >= 0) {
					// this is the selected widget
					// from the collection
					AppWidgetProviderInfo selWidg = (AppWidgetProviderInfo) entry
							.getProviderInfos().get(j);

					if (catalogue.indexOfProvider(selWidg, all) == -1) {
						android.util.Log.d("APP_WIDGETS",
								"refreshAllAppWidgetsRunnable "
										+ "App Widgets: "
										+ "Removing (collection): "
										+ selWidg.label);

						removeEntry = entry.removeProvider(selWidg);
						removedWs = true;
					}

					// keep going even if we get a removeEntry==true
					// from a previous iteration.
					j--;
				}

				if (removeEntry) {
					android.util.Log.d("GuopiDebug.AppWidgetCatalogue",
							"refreshAllAppWidgetsRunnable "
									+ "App Widgets: Removing AppWidget: "
									+ entry.getTitle());
					catalogue.cache.remove(k);
					entry.release();
				}
			} else {
				// A single-provider entry leaves the cache when its provider is gone and
				// removeProvider returns true.
				if (catalogue.indexOfProvider(entry.getProviderInfo(), all) == -1) {
					android.util.Log.d("GuopiDebug.AppWidgetCatalogue",
							"refreshAllAppWidgetsRunnable "
									+ "App Widgets: "
									+ "Removing (single): "
									+ entry.getProviderInfo().label);

					boolean removeEntry = entry.removeProvider(entry.getProviderInfo());
					removedWs = true;

					if (removeEntry) {
						android.util
								.Log.d("GuopiDebug.AppWidgetCatalogue",
										"refreshAllAppWidgetsRunnable "
												+ "App Widgets: "
												+ "Removing AppWidget: "
												+ entry.getTitle());
						catalogue.cache.remove(k);
						entry.release();
					}
				}
			}
			k--;
		}

		for (Object infoObj : all) {
			AppWidgetProviderInfo info = (AppWidgetProviderInfo) infoObj;
			// check each to see if it exists in the cache
			boolean exists = false;
			int j = catalogue.cache.size() - 1;
			while (j >= 0) {
				AppWidgetEntry w = (AppWidgetEntry) catalogue.cache.get(j);

				if (w.getProviderInfos() != null) {
					// A match inside a collection sets exists but scanning goes on; a
					// single-provider match ends the scan.
					if (catalogue.indexOfProvider(info, w.getProviderInfos()) != -1) {
						exists = true;
					}
				}
				if (w.getProviderInfo() != null) {
					if (catalogue.isSameProvider(w.getProviderInfo(), info)) {
						exists = true;
						break;
					}
				}
				j--;
			}

			if (!exists) {
				try {
					// the same exact instance does not exist,
					// but an entry with the same package name
					// is also fine

					String packageName = info.provider.getPackageName();
					// A new provider joins the first cached entry from its package; only when none
					// exists is a new entry with id -1 created, so two new providers from one
					// package yield one entry once findByPackage finds the first.
					AppWidgetEntry singleton = catalogue.findByPackage(
							packageName, catalogue.cache);

					if (singleton != null) {
						singleton.addProvider(info);
					} else {
						AppWidgetEntry nw = null;
						try {
							nw = new AppWidgetEntry(catalogue.activity, info,
									-1);

							android.util.Log.d(
									"GuopiDebug.AppWidgetCatalogue",
									"refreshAllAppWidgetsRunnable "
											+ "App Widgets: "
											+ "Adding AppWidget: " + nw.getTitle());
							catalogue.cache.add(nw);
						} catch (Exception ex) {
							// A failing constructor only skips this provider; addedWs is still set
							// below.
							ex.printStackTrace();
						}
					}
				} catch (Exception npe) {
					npe.printStackTrace();
				}

				addedWs = true;
			}
		}

		// Cleared before posting, so a new submitRefresh is accepted as soon as reconciling is
		// done.
		catalogue.refreshPending = false;

		// Removals also trigger the added notification, so a run with removals posts both
		// callbacks, added first.
		if (addedWs || removedWs) {
			catalogue.handler.post(new NotifyAddedRunnable(this));
		}

		if (removedWs) {
			catalogue.handler.post(new NotifyRemovedRunnable(this));
		}
	}
}
