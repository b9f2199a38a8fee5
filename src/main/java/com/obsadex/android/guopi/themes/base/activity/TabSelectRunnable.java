/*
 * Moves the host's pager to a fixed tab index; posted from the ROUTE handling so it runs later.
 */
package com.obsadex.android.guopi.themes.base.activity;

class TabSelectRunnable implements Runnable {
    final TabFragmentActivity host;
    private final int index;

    TabSelectRunnable(TabFragmentActivity host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public void run() {
        host.pager.setCurrentItem(index);
    }
}
