package com.obsadex.android.guopi.themes.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.obsadex.android.guopi.themes.SkinFragmentActivity;
import com.obsadex.android.guopi.themes.wallpaper.base.PageLifecycle;
import com.obsadex.android.guopi.themes.wallpaper.base.WindowUtils;
import com.obsadex.guopi.R;

/**
 * A fragment container activity.
 */
public abstract class SingleFragmentActivity extends SkinFragmentActivity {
    protected Fragment currentFragment;

    /**
     * Forwards the activity's resume to the fragment only when it implements PageLifecycle; other
     * fragments get no page callbacks.
     */
    private void resumeFragment() {
        if (currentFragment instanceof PageLifecycle) {
            ((PageLifecycle) currentFragment).onPageShown();
        }
    }

    private void pauseFragment() {
        if (currentFragment instanceof PageLifecycle) {
            ((PageLifecycle) currentFragment).onPageHidden();
        }
    }

    /**
     * Puts a fresh fragment in on every call, including each onCreate, so an earlier one, also one
     * restored after recreation, is replaced.
     */
    public void initFragment() {
        currentFragment = createFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root, currentFragment);
        transaction.commit();
    }

    protected void setupLayout() {
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_single_fragment_activity_layout);
    }

    /**
     * Create fragment.The fragment will be added to the hierarchy automatically,
     * the subclass implenment only need to instantiate a fragment.
     */
    protected abstract Fragment createFragment();

    /**
     * Activity lifecycle methods
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fragment-started requests are dispatched by the superclass; results of the activity's
        // own requests go to the current fragment, and only if initFragment has already run.
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: hardware acceleration and window features must be set before the layout
        // is installed, and the layout must exist before the fragment is added to R.id.root.
        super.onCreate(savedInstanceState);
        WindowUtils.enableHardwareAcceleration(getWindow());
        setupLayout();
        initFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // Finishes on a tracked, uncancelled back release, so a long press or a cancelled press
        // falls through to the default handling.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fragment is told it is hidden after the activity pauses and told it is shown after
        // the activity resumes.
        pauseFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeFragment();
    }
}
