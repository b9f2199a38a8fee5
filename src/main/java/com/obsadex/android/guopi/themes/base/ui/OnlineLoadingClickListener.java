/*
 * Routes clicks on the reloading button and on the error refresh button to the same onReload
 * callback. The view's listener is read at click time, and nothing happens while it is unset.
 */
package com.obsadex.android.guopi.themes.base.ui;

import android.view.View;

import com.obsadex.guopi.R;

class OnlineLoadingClickListener implements View.OnClickListener {
    final OnlineLoadingView view;

    OnlineLoadingClickListener(OnlineLoadingView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.buttonClickListener != null) {
            if (v.getId() == R.id.online_reloading_button) {
                view.buttonClickListener.onReload();
            } else if (v.getId() == R.id.online_error_refresh_button) {
                view.buttonClickListener.onReload();
            }
        }
    }
}
