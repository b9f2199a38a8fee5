/*
 * Fragment that waits until its page is first shown, then calls loadData once. Subclasses can
 * clear loaded to allow another load.
 */
package com.obsadex.android.guopi.themes;

import android.support.v4.app.Fragment;

import com.obsadex.android.guopi.themes.wallpaper.base.PageLifecycle;

public abstract class LazyFragment extends Fragment implements PageLifecycle{

    protected boolean loaded;

    public abstract void loadData();

    @Override
    public void onPageShown() {
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

}
