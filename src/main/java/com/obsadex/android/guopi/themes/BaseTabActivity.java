/*
 * TabActivity base that takes its resources from the application's theme resources when the
 * Application is a ResourceProvider. It sets the activity label on create and applies the typeface
 * once.
 */
package com.obsadex.android.guopi.themes;

import android.app.Application;
import android.app.TabActivity;
import android.content.res.Resources;
import android.os.Bundle;

import com.obsadex.android.guopi.themes.wallpaper.base.ActivityUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.ResourceProvider;

public class BaseTabActivity extends TabActivity {

    private boolean started;

    /**
     * Context lookups such as getString go through getResources, so they also get the theme
     * resources.
     */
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

    @Override
    protected void onStart() {
        super.onStart();
        // The flag outlives stop and restart, so the typeface is applied once per instance.
        if (!started) {
            ActivityUtils.applyTypeface(this);
            started = true;
        }
    }

}
