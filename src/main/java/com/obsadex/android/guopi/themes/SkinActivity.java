/*
 * Activity base that registers itself with the shared ThemeManager after creation and unregisters
 * when destroyed. Both steps depend on isSkinEnabled.
 */
package com.obsadex.android.guopi.themes;

import android.os.Bundle;

import com.obsadex.android.guopi.themes.wallpaper.base.ThemeManager;

public class SkinActivity extends BaseActivity {

    /**
     * Subclasses override this to opt out. It must give the same answer in onCreate and onDestroy,
     * so that each register call is paired with an unregister call.
     */
    protected boolean isSkinEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSkinEnabled()) {
            ThemeManager.getInstance().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSkinEnabled()) {
            ThemeManager.getInstance().unregister(this);
        }
    }
}
