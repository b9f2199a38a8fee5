/*
 * Starts the launcher through the Launcher rule, long-presses empty space, and takes the
 * MenuActivity intent it starts. click() replays that intent into a fresh MenuActivity for each
 * button. For each button the test checks that the menu finishes and what it started. Buttons 1
 * and 2 act on the home screen, so their result intents are handed back to the launcher with
 * deliver(). The rest are checked by the intent they start; Button07 starts none.
 */
package com.obsadex.android.guopi.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.RootMode;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.home.content.ContentType;
import com.obsadex.android.guopi.themes.LocalThemes;
import com.obsadex.guopi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A long press on empty space opens the menu; each of its buttons reaches its target. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class MenuActivityTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void longPressOpensMenuAndButtonsReachTargets() throws Exception {
		GuopiActivity home = launcher.start();
		// The first start also opens a guide screen; it is taken off the queue so the next started
		// activity is the menu.
		shadowOf(home).getNextStartedActivity(); // the first run's guide screen
		// A press at (200, 200) held for 900 ms, long enough to count as a long press on empty
		// space.
		launcher.press(200, 200, 900);
		Intent menu = shadowOf(home).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());

		// dashboards: the home screen's dashboard selection
		launcher.deliver(click(menu, R.id.Button01));
		assertEquals(RootMode.SELECTING, launcher.mode());
		// widgets: the drawer's widgets
		launcher.deliver(click(menu, R.id.Button02));
		// Showing widgets hides the dashboard and switches the drawer's content to WIDGETS.
		assertEquals(View.INVISIBLE, RootView.dashboard.getVisibility());
		assertTrue(RootView.appDrawer.getContentType() == ContentType.WIDGETS);
		assertEquals("android.settings.SETTINGS", click(menu, R.id.Button03).getAction());
		Intent target = click(menu, R.id.Button04);
		assertEquals(LocalThemes.class.getName(), target.getComponent().getClassName());
		// The themes screen opens with a ROUTE extra of 0; the -1 default would show that the
		// extra is missing.
		assertEquals(0, target.getIntExtra("ROUTE", -1));
		assertEquals(FeedbackActivity.class.getName(), click(menu, R.id.Button05).getComponent().getClassName());
		target = click(menu, R.id.Button06);
		assertEquals(Intent.ACTION_SEND, target.getAction());
		// The share text must contain the launcher's home page address.
		assertTrue(target.getStringExtra(Intent.EXTRA_TEXT).contains("launcher-home.example"));
		// Button07 only finishes the menu and starts nothing.
		assertEquals(null, click(menu, R.id.Button07));
	}

	/** Opens the menu, clicks one button and returns what it started; the menu has finished. */
	private static Intent click(Intent menu, int button) {
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
		activity.findViewById(button).performClick();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}
}
