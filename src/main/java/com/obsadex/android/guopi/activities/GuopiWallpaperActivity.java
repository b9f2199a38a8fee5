/*
 * Trampoline that hands a shared stream or a viewed URI on to GuopiActivity and finishes at once.
 * An ACTION_SEND with an EXTRA_STREAM URI is forwarded with that stream extra. An ACTION_VIEW with
 * data is forwarded as ACTION_SEND with the URI set as data, so GuopiActivity sees ACTION_SEND in
 * both cases.
 */
package com.obsadex.android.guopi.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obsadex.android.common.LayoutParamsFactory;

public class GuopiWallpaperActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout rootLayout = new FrameLayout(this);
		rootLayout.setLayoutParams(LayoutParamsFactory.matchParams());

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		String action = intent.getAction();

		if (Intent.ACTION_SEND.equals(action) && extras.containsKey(Intent.EXTRA_STREAM)) {
			Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);

			Intent dstIntent = new Intent(this, GuopiActivity.class);
			dstIntent.setAction(Intent.ACTION_SEND);
			dstIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(dstIntent);
		} else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
			Intent dstIntent = new Intent(this, GuopiActivity.class);
			dstIntent.setAction(Intent.ACTION_SEND);
	        dstIntent.setData(intent.getData());
			startActivity(dstIntent);
		}

		// Any other action, or a view with no data, starts nothing, but the activity still
		// finishes.
		setContentView(rootLayout);

		finish();
	}
}
