/*
 * Overlay for online content with loading, reloading and error panels. bindViews must run once
 * after inflation: it finds the panels and buttons, attaches one shared click listener to both
 * buttons and sets a circular progress drawable. showLoading and showReloading each make the
 * container visible with one panel shown, and both buttons report to the ReloadListener given to
 * setButtonClickListener.
 */
package com.obsadex.android.guopi.themes.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obsadex.android.guopi.themes.wallpaper.base.CircularProgressDrawable;
import com.obsadex.android.guopi.themes.wallpaper.base.ReloadListener;
import com.obsadex.guopi.R;

public class OnlineLoadingView extends FrameLayout {

    private View loadingView;
    private ProgressBar loadingImage;
    private View errorView;
    private View reloadingView;

    /**
     * Package-visible because OnlineLoadingClickListener reads it on each click; while it is null,
     * clicks are ignored.
     */
    ReloadListener buttonClickListener;

    private View.OnClickListener clickListener = new OnlineLoadingClickListener(this);
    private View reloadingButton;
    private View errorRefreshButton;

    public OnlineLoadingView(Context context) {
        this(context, null);
    }

    public OnlineLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindViews() {
        errorView = findViewById(R.id.online_error);
        loadingView = findViewById(R.id.online_loading);
        reloadingView = findViewById(R.id.online_reloading);

        reloadingButton = findViewById(R.id.online_reloading_button);
        errorRefreshButton = findViewById(R.id.online_error_refresh_button);
        loadingImage = (ProgressBar) findViewById(R.id.online_loadingimage);

        reloadingButton.setOnClickListener(clickListener);
        errorRefreshButton.setOnClickListener(clickListener);

        loadingImage.setIndeterminateDrawable(new CircularProgressDrawable(getContext()));
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // The null checks let this run before bindViews, in which case only the container is
        // toggled.
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
        if (errorView != null)
            errorView.setVisibility(View.GONE);
        if (reloadingView != null)
            reloadingView.setVisibility(View.GONE);
    }

    public boolean isReloadingVisible() {
        // There is no null check here, so bindViews must have run first.
        return reloadingView.getVisibility() == View.VISIBLE;
    }

    public void showReloading() {
        setVisibility(VISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        if (errorView != null)
            errorView.setVisibility(View.GONE);
        if (reloadingView != null)
            reloadingView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Hides the whole overlay; the panels keep their last state until the next show call
        // resets them.
        setVisibility(GONE);
    }

    public void setButtonClickListener(ReloadListener listener) {
        buttonClickListener = listener;
    }

}
