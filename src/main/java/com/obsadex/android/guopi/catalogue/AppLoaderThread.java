/*
 * Background thread that builds one catalogue entry. It instantiates the given ShortcutItem
 * subclass reflectively, binds it to the resolved activity with the catalogue's package manager,
 * attaches the catalogue's item listener, and appends it to the caller's list.
 */
package com.obsadex.android.guopi.catalogue;

import android.content.pm.ResolveInfo;

import java.util.ArrayList;

class AppLoaderThread extends Thread {
    /**
     * Must be a ShortcutItem subclass with an accessible no-argument constructor; otherwise
     * newInstance throws, the trace is printed and nothing is appended.
     */
    private final Class componentClass;
    private final ResolveInfo resolveInfo;
    private final ArrayList targetList;

    final LaunchableAppCatalogue catalogue;
    private boolean running = true;

    AppLoaderThread(final LaunchableAppCatalogue lAC, final Class componentClass, final ResolveInfo resolveInfo,
                    final ArrayList targetList) {
        this.catalogue = lAC;
        this.componentClass = componentClass;
        this.resolveInfo = resolveInfo;
        this.targetList = targetList;
    }

    @Override
    public void run() {
        // The body runs at most once, because running is cleared after the first attempt whether
        // it succeeded or not; an interrupt before that attempt skips it entirely.
        while ((this.running) && (!isInterrupted())) {
            try {
                final ShortcutItem item = (ShortcutItem) this.componentClass.newInstance();
                item.setResolveInfo(this.resolveInfo, this.catalogue.packageManager);
                item.setListener(this.catalogue.itemListener);

                // Appended to the list passed in by the caller, so the entry appears there only
                // after this thread has run.
                this.targetList.add(item);
            } catch (final InstantiationException e) {
                e.printStackTrace();
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
            }
            this.running = false;
        }
    }
}
