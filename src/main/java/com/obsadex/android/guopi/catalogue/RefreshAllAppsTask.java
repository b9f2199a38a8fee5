/*
 * Rebuilds the catalogue's app data from the package manager. It queries launcher and home
 * activities plus shortcut creators, replaces the shortcut item list, reconciles the existing apps
 * list in place, and sorts it when entries were added. The catalogue's scheduled, waiting and
 * ready flags are set before categorize runs. Notifications are then posted to the catalogue
 * handler in the order sorted, removed, changed.
 */
package com.obsadex.android.guopi.catalogue;

import android.content.Intent;
import android.util.Log;

import com.obsadex.android.guopi.activities.GuopiActivity;

import java.util.ArrayList;
import java.util.Collections;

class RefreshAllAppsTask implements Runnable {
    final LaunchableAppCatalogue catalogue;

    RefreshAllAppsTask(final LaunchableAppCatalogue catalogue) {
        this.catalogue = catalogue;
    }

    @Override
    public void run() {
        Log.d("GuopiDebug.LaunchableAppCatalogue", "refreshAllApplicationsRunnable: start");

        final Intent mainIntent = new Intent(android.content.Intent.ACTION_MAIN, null);
        mainIntent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);

        // 1. Get main launcher intents

        System.currentTimeMillis();
        Log.d("GuopiDebug.LaunchableAppCatalogue", "refreshAllApplicationsRunnable: 1");

        // Launcher entries form the reference list for the reconciliation below; home-category
        // activities are appended so the home app is included too.
        final ArrayList<ShortcutItem> latestMainLaunchers = this.catalogue.queryEntries(mainIntent, com.obsadex.android.guopi.catalogue.ShortcutItem.class);

        // add the home app

        final Intent homeIntent = new Intent(android.content.Intent.ACTION_MAIN, null);
        homeIntent.addCategory(android.content.Intent.CATEGORY_HOME);
        homeIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);

        final ArrayList<ShortcutItem> homeApps =
                this.catalogue.queryEntries(homeIntent, com.obsadex.android.guopi.catalogue.ShortcutItem.class);

        for (final ShortcutItem app : homeApps) {
            latestMainLaunchers.add(app);
        }

        // 2. Get install shortcuts

        Log.d("GuopiDebug.LaunchableAppCatalogue", "refreshAllApplicationsRunnable: 2");

        final Intent shortcutIntent = new Intent("android.intent.action.CREATE_SHORTCUT", null);
        final ArrayList<ShortcutItem2> latestShortcuts = this.catalogue.queryEntries(shortcutIntent, com.obsadex.android.guopi.catalogue.ShortcutItem2.class);

        if (this.catalogue.items == null) {
            this.catalogue.items = new ArrayList<ShortcutItem>();
        }

        // The shortcut list is rebuilt from scratch on every run, unlike apps, which is reconciled
        // so that existing entry objects keep their identity.
        this.catalogue.items.clear();

        for (final ShortcutItem item : latestShortcuts) {
            this.catalogue.items.add(item);
        }

        // 2.5 Update or remove existing apps that are no longer in the launcher list

        Log.d("GuopiDebug.LaunchableAppCatalogue", "refreshAllApplicationsRunnable: 3");

        boolean appsListDirty = false;
        boolean appsRemoved = false;
        boolean appsUpdated = false;

        // An empty list forces a sort and the posted notifications even if no new entry is found
        // below.
        if (this.catalogue.apps.size() == 0) {
            appsListDirty = true;
        }

        // Iterates backwards so that remove(i) does not shift entries not yet visited.
        for (int i = this.catalogue.apps.size() - 1; i >= 0; i--) {
            final ShortcutItem existingItem = (ShortcutItem) this.catalogue.apps.get(i);

            // indexOf relies on ShortcutItem equality. An entry equal to no fresh one is either
            // matched to a newer version by findMatchingEntry and updated in place, or removed and
            // released.
            if (latestMainLaunchers.indexOf(existingItem) == -1) {
                final ShortcutItem matchingEntry = this.catalogue.findMatchingEntry(latestMainLaunchers, existingItem);

                if (matchingEntry != null) {
                    GuopiActivity.logMessage("APPS", "Updated: " + existingItem.getTitle()
                            + ", " + existingItem.versionCode
                            + " -> " + matchingEntry.versionCode);
                    existingItem.copyFrom(matchingEntry);

                    appsUpdated = true;
                } else {
                    GuopiActivity.logMessage("APPS", "Removing: " + existingItem.getTitle() + " | " + existingItem.getClassName() + ", " + existingItem.getPackageName());

                    this.catalogue.apps.remove(i);
                    existingItem.release();
                    appsRemoved = true;
                }
            }
        }

        // 4. add new apps (skip duplicates)

        Log.d("GuopiDebug.LaunchableAppCatalogue", "refreshAllApplicationsRunnable: 4");

        // Uses the same equality as above, so an entry already present is not added twice.
        for (final ShortcutItem latestItem : latestMainLaunchers) {
            if (this.catalogue.apps.indexOf(latestItem) == -1) {
                this.catalogue.apps.add(latestItem);
                appsListDirty = true;
            }
        }

        // 5. Sort

        if (appsListDirty) {
            // Sorting happens only when the list grew or started empty; removals and in-place
            // updates alone do not re-sort.
            Collections.sort(this.catalogue.apps, new AppNameComparator(this.catalogue));
        }

        Log.d("GuopiDebug.LaunchableAppCatalogue", "refreshAllApplicationsRunnable: 5");

        // Flags are set before categorize and before any task is posted, so the posted tasks run
        // against a catalogue marked ready.
        this.catalogue.scheduled = false;
        this.catalogue.waiting = false;
        this.catalogue.ready = true;

        this.catalogue.categorize(this.catalogue.apps);

        // Example: one app removed and none added posts RemoveAppsTask and then NotifyAppsTask; no
        // change at all posts nothing.
        if (appsListDirty || appsRemoved || appsUpdated) {
            if (appsListDirty) {
                final SortAppsTask sortAppsRunnable = new SortAppsTask(this);
                this.catalogue.handler.post(sortAppsRunnable);
            }

            if (appsRemoved) {
                final RemoveAppsTask removeAppsRunnable = new RemoveAppsTask(this);
                this.catalogue.handler.post(removeAppsRunnable);
            }

            final NotifyAppsTask notifyAppsRunnable = new NotifyAppsTask(this);
            this.catalogue.handler.post(notifyAppsRunnable);
        }

        Log.d("GuopiDebug.LaunchableAppCatalogue", "refreshAllApplicationsRunnable: end");
    }
}
