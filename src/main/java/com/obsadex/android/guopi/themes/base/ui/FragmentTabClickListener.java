/*
 * Click handler shared by all tabs: it turns the clicked view into its index within the
 * indicator's tab container and reports that index to the page listener.
 */
package com.obsadex.android.guopi.themes.base.ui;

import android.view.View;

import com.obsadex.android.guopi.themes.wallpaper.base.PageChangeListener;

class FragmentTabClickListener implements View.OnClickListener {

    final FragmentIndicator indicator;
    private final PageChangeListener listener;

    FragmentTabClickListener(FragmentIndicator indicator, PageChangeListener listener) {
        this.indicator = indicator;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int tab = indicator.tabContainer.indexOfChild(v);
        listener.onPageChanged(tab);
    }
}
