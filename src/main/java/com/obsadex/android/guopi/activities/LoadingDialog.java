package com.obsadex.android.guopi.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.obsadex.android.guopi.activities.ui.LauncherLoadingView;

/**
 * The full-screen loading prompt GuopiActivity shows while the launcher starts; its content is a
 * LauncherLoadingView.
 */
public class LoadingDialog extends Dialog {

	private LoadingDialog(Context context) {
		// A translucent full-screen theme without a title, so the loading view covers the whole
		// screen.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LauncherLoadingView loadingView = new LauncherLoadingView(context);
		setContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The only way to make one, since the constructor is private.
	 */
	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}
}
