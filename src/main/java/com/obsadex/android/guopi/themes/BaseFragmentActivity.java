/*
 * Support-library FragmentActivity base with the same resource lookup, label and one-time typeface
 * steps as the plain activity base, and with state saving turned off.
 */
package com.obsadex.android.guopi.themes;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import com.obsadex.android.guopi.themes.wallpaper.base.ActivityUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.ResourceProvider;

public class BaseFragmentActivity extends android.support.v4.app.FragmentActivity {

    private boolean started;

    @Override
    public Resources getResources() {
        Application application = getApplication();
        if (application instanceof ResourceProvider) {
            return ((ResourceProvider) application).getThemeResources();
        } else {
            return super.getResources();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.applyActivityLabel(this);
    }

    /**
     * super is not called, so this method writes nothing to outState, including the fragment
     * manager's state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Later onStart calls, after the activity returns to the foreground, skip applyTypeface
        // because started is already true.
        if (!started) {
            ActivityUtils.applyTypeface(this);
            started = true;
        }
    }

}
