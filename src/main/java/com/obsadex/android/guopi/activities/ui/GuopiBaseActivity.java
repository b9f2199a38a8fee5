package com.obsadex.android.guopi.activities.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.obsadex.guopi.R;

/**
 * Base of the launcher's own screens: no window title, and a status bar that is either
 * translucent or coloured like the screen's title bar.
 */
public class GuopiBaseActivity extends Activity {

	protected int getTitleBarColor() {
		return getResources().getColor(R.color.title_bar);
	}

	protected boolean isTranslucentBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate adds any content, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (isTranslucentBar()) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// setStatusBarColor exists only from API 21. Older systems keep their default bar.
			if (Build.VERSION.SDK_INT >= 21) {
				window.setStatusBarColor(getTitleBarColor());
			}
		}
	}
}
