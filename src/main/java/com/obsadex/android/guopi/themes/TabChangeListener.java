/*
 * Tab change callback for ThemesStore. It moves the selected look from the previous tab to the new
 * one, stores the new index in host.selectedTab, and calls FeatureSwitch with a key chosen by tab
 * index 0 to 3.
 */
package com.obsadex.android.guopi.themes;

import android.widget.TabHost;

import com.obsadex.android.guopi.themes.wallpaper.base.FeatureSwitch;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final ThemesStore host;

    TabChangeListener(ThemesStore host) {
        this.host = host;
    }

    @Override
    public void onTabChanged(String tabId) {
        host.updateTab(host.tabHost.getCurrentTab(), true);

        // A value of -1 means nothing was selected before, so there is nothing to deselect.
        if (host.selectedTab != -1) {
            host.updateTab(host.selectedTab, false);
        }
        host.selectedTab = host.tabHost.getCurrentTab();
        if (host.selectedTab == 0) {
            FeatureSwitch.isEnabled("J3", true);
        } else if (host.selectedTab == 1) {
            FeatureSwitch.isEnabled("J5", true);
        } else if (host.selectedTab == 2) {
            FeatureSwitch.isEnabled("J4", true);
        } else if (host.selectedTab == 3) {
        	FeatureSwitch.isEnabled("J6", true);
        }
    }
}
