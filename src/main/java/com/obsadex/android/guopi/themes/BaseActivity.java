/*
 * Activity base that takes its resources from the application's theme resources when the
 * Application implements ResourceProvider, and from the stock resources otherwise. It sets the
 * activity label once the activity is created and applies the typeface once.
 */
package com.obsadex.android.guopi.themes;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import com.obsadex.android.guopi.themes.wallpaper.base.ActivityUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.ResourceProvider;

public class BaseActivity extends Activity {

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.applyActivityLabel(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // started stays set across stop and restart, so only the first onStart of this instance
        // runs applyTypeface.
        if (!started) {
            ActivityUtils.applyTypeface(this);
            started = true;
        }
    }

}
