/*
 * Loading overlay: getContent finds the inner loading panel and progress bar and gives the bar a
 * circular indeterminate drawable, while show and hide toggle visibility.
 */
package com.obsadex.android.guopi.themes.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obsadex.android.guopi.themes.wallpaper.base.CircularProgressDrawable;
import com.obsadex.guopi.R;

public class LoadingView extends FrameLayout {

    private View loadingView;
    private ProgressBar loadingImage;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Before getContent has run, the inner panel is null and only the container is shown.
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        // Only the container is hidden; the inner panel keeps its own visibility.
        setVisibility(GONE);
    }

    public void getContent() {
        loadingView = findViewById(R.id.loading);
        loadingImage = (ProgressBar) findViewById(R.id.loadingimage);
        // Needs a child with the id loadingimage; without it, this call fails on a null view.
        loadingImage.setIndeterminateDrawable(new CircularProgressDrawable(getContext()));
    }
}
