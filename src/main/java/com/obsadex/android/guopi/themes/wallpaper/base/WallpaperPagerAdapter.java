/*
 * Pager adapter that creates one fragment per FragmentSpec and keeps the host activity's tab
 * indicator in step with the pager. getItem instantiates the spec's fragment class by name and
 * remembers the fragment per position, so lifecycle notices can reach it later. Selecting a page
 * moves the indicator at once and stores the page as pending. The next scroll-state change sends
 * onPageHidden to the old page and onPageShown to the pending one, for fragments that implement
 * PageLifecycle.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public class WallpaperPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements
        android.support.v4.view.ViewPager.OnPageChangeListener {
    private final Context context;

    private final List specs;

	private SparseArray fragments;

	private int currentPosition = 0;

	/**
	 * -1 means no page has been selected yet, so scroll-state changes do nothing until then.
	 */
	private int pendingPosition = -1;

    final com.obsadex.android.guopi.themes.base.activity.TabFragmentActivity host;

    public WallpaperPagerAdapter(com.obsadex.android.guopi.themes.base.activity.TabFragmentActivity host, Context context, android.support.v4.app.FragmentManager fm, List specs) {
        super(fm);
        this.host = host;
		this.fragments = new SparseArray();

        this.context = context;
        this.specs = specs;
    }

    private void notifyPageHidden(int index) {
        Fragment f = this.getFragmentAt(index);
        // Skips positions with no recorded fragment, since instanceof is false for null, and skips
        // fragments that don't implement PageLifecycle.
        if (f instanceof PageLifecycle)
            ((PageLifecycle) f).onPageHidden();
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment f = Fragment.instantiate(
                this.context,
                FragmentSpec.getFragmentClass(
                        (FragmentSpec) this.specs.get(pos)).getName());
        // Replaces any earlier fragment at that position.
        this.fragments.put(pos, f);
        return f;
    }

    /**
     * The indicator offset is fractional; for example, page 1 scrolled a quarter of the way gives
     * 1.25.
     */
    public void onPageScrolled(int index, float x, int dx) {
        ((com.obsadex.android.guopi.themes.base.activity.TabFragmentActivity) this.host).indicator.setIndicatorOffset(index + x);
    }

    /**
     * The empty body replaces the base class's destroy step, so fragments the pager scrolls away
     * from stay in the FragmentManager and in the fragments map.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
    };

	public void onPageScrollStateChanged(int index) {
		// pendingPosition stays set after the swap, so later state changes do nothing until
		// another page is selected. For example, moving from page 0 to page 2 hides 0, shows 2,
		// and sets currentPosition to 2.
		if (pendingPosition != -1 && pendingPosition != currentPosition) {
			notifyPageHidden(currentPosition);
			notifyPageShown(pendingPosition);
			currentPosition = pendingPosition;
		}
	}

	public int getCount() {
		return specs.size();
	};

	/**
	 * Updates the indicator at once but defers the lifecycle calls until onPageScrollStateChanged runs.
	 */
	public void onPageSelected(int position) {
		((com.obsadex.android.guopi.themes.base.activity.TabFragmentActivity) host).indicator.setSelectedTab(position);

		pendingPosition = position;
	}

	public CharSequence getPageTitle(int position) {
		return FragmentSpec.getName((FragmentSpec) specs.get(position));
	}

	public void clearFragments() {
		// Afterwards, lifecycle notices find no fragment for any position until getItem runs for
		// it again.
		fragments.clear();
	}

	public Fragment getFragmentAt(int index) {
		return (Fragment) fragments.get(index);
	}

    public void notifyPageShown(int index) {
        Fragment f = this.getFragmentAt(index);
        if (f instanceof PageLifecycle)
            ((PageLifecycle) f).onPageShown();
    }
}
