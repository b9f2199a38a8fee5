/*
 * Forwards a tab picked on the indicator to the host's pager, making that index the current page.
 */
package com.obsadex.android.guopi.themes.base.activity;

import com.obsadex.android.guopi.themes.wallpaper.base.PageChangeListener;

class TabIndexListener implements PageChangeListener {
    final TabFragmentActivity host;

    TabIndexListener(TabFragmentActivity host) {
        this.host = host;
    }

    @Override
    public void onPageChanged(int i) {
        host.pager.setCurrentItem(i);
    }
}
