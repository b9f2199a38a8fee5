/*
 * Hosts a set of tab fragments in a ViewPager with an indicator row above it. onCreate sets the
 * layout, then initViews builds the adapter from the subclass's createTabs list and wires the
 * indicator and pager to it, and then an optional ROUTE extra picks the starting tab. The adapter
 * is also the pager's page-change listener, is told on each resume which page is current, and is
 * cleared on destroy.
 */
package com.obsadex.android.guopi.themes.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.obsadex.android.guopi.themes.SkinFragmentActivity;
import com.obsadex.android.guopi.themes.base.ui.FragmentIndicator;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperPagerAdapter;
import com.obsadex.android.guopi.themes.wallpaper.base.WindowUtils;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab-fragment based activity.
 */
public abstract class TabFragmentActivity extends SkinFragmentActivity {
    protected WallpaperPagerAdapter adapter;
    public FragmentIndicator indicator;
    protected ViewPager pager;

    /**
     * Reads the tab index from the current intent's ROUTE extra; a missing extra gives -1 and
     * nothing happens. The selection is posted, so it runs on the UI thread after the current
     * callback returns, e.g. ROUTE 2 selects the third tab.
     */
    private void handleRouteIntent() {
        int route = getIntent().getIntExtra("ROUTE", -1);
        if (route >= 0) {
            pager.post(new TabSelectRunnable(this, route));
        }
    }

    public void initViews() {
        indicator = (FragmentIndicator) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);

        adapter = new WallpaperPagerAdapter(this, this, getSupportFragmentManager(), createTabs());
        // With one tab, or none, the indicator is hidden and no labels are built.
        if (adapter.getCount() > 1) {
            ArrayList labels = new ArrayList(adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++) {
                labels.add(adapter.getPageTitle(i));
            }
            // Tapping a label moves the pager to that index through TabIndexListener.
            indicator.setTabs(new TabIndexListener(this), labels);
            indicator.setVisibility(View.VISIBLE);
        }
        else {
            indicator.setVisibility(View.GONE);
        }

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(adapter);
    }

    /**
     * Create tab fragments method.The base class use this method to init hierarchy of tab-fragments.
     */
    protected abstract List createTabs();

    protected void setupLayout() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_tab_fragment_activity_layout);
    }

    /**
     * Activity lifecycle methods
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null && (requestCode >> 16) == 0) {
            // Results of requests a fragment started itself reach that fragment through super;
            // other results go only to the visible tab, and other tabs never see them.
            Fragment currentFragment = adapter.getFragmentAt(pager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.enableHardwareAcceleration(getWindow());
        setupLayout();
        initViews();
        // Must follow initViews, since the posted selection uses the pager that initViews looks
        // up.
        handleRouteIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearFragments();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // Back finishes the activity only for a tracked, uncancelled release; every other case
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            finish();
            result = true;
        }
        else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so handleRouteIntent reads its ROUTE extra rather than the one the
        // activity was started with.
        setIntent(intent);
        handleRouteIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Posted so the adapter learns the current page after onResume has returned.
            pager.post(new TabResumeRunnable(this));
        }
    }
}
