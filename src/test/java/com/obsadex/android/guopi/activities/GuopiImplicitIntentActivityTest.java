/*
 * Checks which intent GuopiImplicitIntentActivity starts for each link a browser could open. Each
 * link becomes a browsable VIEW intent, which is resolved through the package manager to prove the
 * activity's filters claim it. The activity is then run, and the intent it starts next is returned
 * for the checks. Install links yield the install action, with the decoded url parameter as the
 * base-URL extra, addressed to GuopiActivity. Links carrying oauth_token or code yield the
 * auth-response action.
 */
package com.obsadex.android.guopi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Install and OAuth-callback links from a browser reach the launcher as its own intents. */
@RunWith(RobolectricTestRunner.class)
public class GuopiImplicitIntentActivityTest {

	@Test
	public void linksReachLauncher() {
		Intent install = open("guopi://install?url=http%3A%2F%2Fwidgets.example%2Fclock%2F");
		assertEquals("com.obsadex.guopi.ACTION_INSTALL_WIDGET", install.getAction());
		assertEquals("http://widgets.example/clock/", install.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL"));
		assertEquals(GuopiActivity.class.getName(), install.getComponent().getClassName());
		// The http install form must give the same extra; only the base URL is checked for it.
		install = open("http://launcher.example/widgets/install?url=http%3A%2F%2Fwidgets.example%2Fnotes%2F");
		assertEquals("http://widgets.example/notes/", install.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL"));

		assertEquals("com.obsadex.guopi.AUTH_RESPONSE", open("guopi://callback?oauth_token=t1").getAction());
		assertEquals("com.obsadex.guopi.AUTH_RESPONSE", open("https://launcher.example/oauth?code=c1").getAction());
		// Both an /oauth path and the bare site root with a code parameter count as callbacks.
		assertEquals("com.obsadex.guopi.AUTH_RESPONSE", open("https://launcher.example/?code=c1").getAction());
	}

	/** A browser opens the link: the system picks the activity by its intent filters. */
	private static Intent open(String link) {
		// Browsers add CATEGORY_BROWSABLE, and a filter without it does not match such an intent.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertEquals(GuopiImplicitIntentActivity.class.getName(), target.activityInfo.name);
		// setup() runs create, start and resume. If no activity is started, getNextStartedActivity
		// returns null, and the caller's checks then throw.
		GuopiImplicitIntentActivity activity = Robolectric.buildActivity(GuopiImplicitIntentActivity.class, view)
				.setup().get();
		return shadowOf(activity).getNextStartedActivity();
	}
}
