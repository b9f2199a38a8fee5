/*
 * Tells the host's adapter which pager page is current; posted from each resume.
 */
package com.obsadex.android.guopi.themes.base.activity;

class TabResumeRunnable implements Runnable {
    final TabFragmentActivity host;

    TabResumeRunnable(TabFragmentActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.adapter.notifyPageShown(host.pager.getCurrentItem());
    }
}
