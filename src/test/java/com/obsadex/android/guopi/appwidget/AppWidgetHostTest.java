/*
 * Drives an app widget from the drawer onto the dashboard under Robolectric. A provider is
 * registered with the shadow AppWidgetManager, and placing its entry starts the system's bind
 * screen for a result. The test then binds the id itself and returns RESULT_OK carrying that id,
 * so the id is bound before the launcher sees the reply. After settling, the first widget on the
 * current page must host that id and provider.
 */
package com.obsadex.android.guopi.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.widgets.AppWidgetEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** An Android app widget, bound through the system's screen and hosted on the dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppWidgetHostTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void boundAppWidgetIsHosted() throws Exception {
		Home home = new Home(launcher);
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.mail", "com.example.mail.InboxWidget");
		provider.initialLayout = android.R.layout.simple_list_item_1;
		// The shadow of the activity's AppWidgetManager acts as the system's widget service;
		// bindAppWidgetId on it later plays the user's consent.
		ShadowAppWidgetManager system = Shadows.shadowOf(AppWidgetManager.getInstance(home.activity));
		system.addInstalledProvider(provider);

		// picked from the drawer: not yet allowed to bind, so the system's bind screen is asked
		assertTrue(home.place(new AppWidgetEntry(home.activity, provider, -1)) == null);
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(home.activity).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, asked.intent.getAction());
		// The id is read from the launcher's own bind request, so the later checks prove the
		// launcher hosts the id it allocated; -1 is only the fallback if the extra is missing.
		int id = asked.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		assertEquals(provider.provider, asked.intent.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));

		// the user allows it: the launcher places the bound widget
		system.bindAppWidgetId(id, provider.provider);
		// The reply is matched to the request captured above by its intent.
		Shadows.shadowOf(home.activity).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		launcher.settle(800);
		// Index 0 holds only if the page had no widget before this one.
		WidgetLayout widget = (WidgetLayout) RootView.dashboard.getCurrentPage().getWidgets().get(0);
		assertTrue(widget instanceof AppWidgetItemView);
		assertEquals(id, widget.getWidgetInstance().getAppWidgetId());
		// The hosted view is expected as the content layer's first child.
		AppWidgetHostView hosted = (AppWidgetHostView) widget.contentLayer.getChildAt(0);
		assertEquals(id, hosted.getAppWidgetId());
		assertEquals(provider.provider, hosted.getAppWidgetInfo().provider);
		assertEquals(1, widget.getWidgetMenuButtons().size());
		assertFalse(widget.progressBar.isShown());
	}
}
