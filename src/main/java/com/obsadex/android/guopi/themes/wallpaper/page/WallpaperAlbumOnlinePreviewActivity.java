/*
 * Shows a WallpaperDetailFragment under the shared title bar, which is made visible, optionally
 * tinted with a colour from the intent and labelled as the wallpaper section, with a tap on its
 * title acting as the back key.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.base.activity.SingleFragmentActivity;
import com.obsadex.guopi.R;

public class WallpaperAlbumOnlinePreviewActivity extends SingleFragmentActivity
		implements OnClickListener {
	private View titleBar = null;
	private TextView titleView = null;

	private void resumeFragment() {
		titleBar = findViewById(R.id.title_bar);
		titleBar.setVisibility(View.VISIBLE);
		// The extra is checked first because getIntExtra would otherwise fall back to 0, a fully
		// transparent colour, and wipe the bar's default background.
		if (getIntent().hasExtra("EXTRA_SKIN_COLOR")) {
			int color = getIntent().getIntExtra("EXTRA_SKIN_COLOR", 0);
			titleBar.setBackgroundColor(color);
		}
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.online_themetype_wallpaper);
		titleView.setOnClickListener(this);
	}

	@Override
	public void initFragment() {
		super.initFragment();
		resumeFragment();
	}

	@Override
	protected Fragment createFragment() {
		return new WallpaperDetailFragment();
	}

	@Override
	public void onClick(View v) {
		if (v == titleView) {
			onBackPressed();
		}
	}
}
