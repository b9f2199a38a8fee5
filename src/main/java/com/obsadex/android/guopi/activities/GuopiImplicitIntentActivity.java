/*
 * Trampoline activity that reads the data URI of an incoming implicit intent, rewrites it into an
 * explicit intent for GuopiActivity, and finishes at once. The URI authority chooses the action.
 * An "install" authority, or an install path under the second authority with an absolute url
 * parameter, becomes a widget-install request carrying that url. URIs outside the install cases
 * are forwarded as an auth response.
 */
package com.obsadex.android.guopi.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.obsadex.android.common.LayoutParamsFactory;

public class GuopiImplicitIntentActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout rootLayout = new FrameLayout(this);
		rootLayout.setLayoutParams(LayoutParamsFactory.matchParams());

		Intent src = getIntent();
		// An intent without data throws NullPointerException on this line, before any routing
		// takes place.
		Log.d("GuopiDebug.ChameleonImplicitIntentActivity", src.getData().getAuthority() + ":" + src.getData().getLastPathSegment());
		Intent dst = new Intent(this, GuopiActivity.class);
		if (src.getData().getAuthority().contentEquals("install")) {
			dst.setAction("com.obsadex.guopi.ACTION_INSTALL_WIDGET");
			dst.setData(src.getData());
			dst.putExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL", src.getData().getQueryParameter("url"));
		} else if (src.getData().getAuthority().contentEquals("launcher.example")) {
			if ("install".equals(src.getData().getLastPathSegment())) {
				String url = src.getData().getQueryParameter("url");
				if (url != null && !url.contentEquals("")) {
					// First check if this is really url;
					try {
						Uri uri = Uri.parse(url);
						// A relative url such as "widgets/a" leaves dst with no action or data,
						// yet dst is still started below.
						if (uri.isAbsolute()) {
							dst.setAction("com.obsadex.guopi.ACTION_INSTALL_WIDGET");
							dst.setData(src.getData());
							dst.putExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL", src.getData().getQueryParameter("url"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				dst.setAction("com.obsadex.guopi.AUTH_RESPONSE");
				dst.setData(src.getData());
			}
		} else {
			dst.setAction("com.obsadex.guopi.AUTH_RESPONSE");
			dst.setData(src.getData());
		}
		startActivity(dst);

		setContentView(rootLayout);

		finish();
	}
}
