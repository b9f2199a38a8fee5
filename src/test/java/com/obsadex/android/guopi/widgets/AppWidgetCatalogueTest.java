/*
 * Installs three providers in the shadow AppWidgetManager: a clock from one package and two mail
 * widgets, only one of which has a configure screen. The test checks that the catalogue groups
 * them by package. It then drives the launcher to the widget picker's Android page, taps the mail
 * tile and picks its first widget, then plays the system's part. It refuses direct binding,
 * answers the bind screen with id 7, and answers the configure screen. Next it calls pickWidget to
 * exercise the system picker with id 8. Both widgets must land on page 0, and removing the clock
 * provider must shrink the catalogue at the next refresh.
 */
package com.obsadex.android.guopi.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Menu;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.drag.Finger;
import com.obsadex.android.guopi.home.content.UnderlayDrawer;
import com.obsadex.android.guopi.menu.MenuActivity;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.guopi.R;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android app widget catalogue lists the installed providers, binds the one tapped on
 * the widget picker's Android page (through the system's bind screen and the provider's configure
 * screen) or lets the system picker choose one, and places the bound widget on the current page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class AppWidgetCatalogueTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void providersAreListedBoundConfiguredAndPlaced() throws Exception {
		ShadowAppWidgetManager system = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		AppWidgetProviderInfo clock = provider("com.example.camera", "ClockWidget", null);
		AppWidgetProviderInfo inbox = provider("com.example.mail", "InboxWidget", "Configure");
		// Providers are installed before start, so the catalogue's first listing holds them.
		system.addInstalledProvider(clock);
		system.addInstalledProvider(inbox);
		system.addInstalledProvider(provider("com.example.mail", "UnreadWidget", null));
		GuopiActivity activity = launcher.start();
		AppWidgetCatalogue catalogue = AppWidgetCatalogue.getInstance();
		ArrayList entries = catalogue.getCachedWidgets();
		// One entry per package: camera with its single provider and no provider list, then mail
		// holding both of its providers.
		assertEquals(2, entries.size());
		assertNull(((AppWidgetEntry) entries.get(0)).getProviderInfos());
		assertEquals(2, ((AppWidgetEntry) entries.get(1)).getProviderInfos().size());

		// The host is a private field of the catalogue, read by reflection so that its shadow can
		// fix the widget id handed out next.
		AppWidgetHost host = ReflectionHelpers.getField(catalogue, "host");
		ShadowActivity screens = Shadows.shadowOf(activity);
		Shadows.shadowOf(host).setAppWidgetIdToAllocate(7);
		// With direct binding refused, the catalogue must go through the system's bind screen.
		system.setAllowedToBindAppWidgets(false);
		// long press, menu, Widgets: a swipe turns the picker to its Android page, where the mail
		// tile offers its two widgets
		screens.getNextStartedActivity(); // the first run's guide screen
		launcher.press(200, 200, 900);
		// The long press opens MenuActivity; it is built from that intent so its buttons can be
		// clicked.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, screens.getNextStartedActivity()).setup().get();
		menu.findViewById(R.id.Button02).performClick();
		// The intent the menu starts is handed back to the launcher, which then shows the widget
		// picker.
		launcher.deliver(Shadows.shadowOf(menu).getNextStartedActivity());
		launcher.swipe(350, 300, 50, 300, 10);
		launcher.settle(1000);
		// The tile's centre is taken from the grid's own cell bounds for the mail entry.
		Rect tile = UnderlayDrawer.widgetsGridView.getCellBounds((AppWidgetEntry) entries.get(1));
		Finger.tap(UnderlayDrawer.widgetsGridView, tile.centerX(), tile.centerY());
		Menu widgets = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		// The first item of the popup is the inbox widget, as the bind below confirms.
		widgets.performIdentifierAction(widgets.getItem(0).getItemId(), 0);
		launcher.settle(1000);
		IntentForResult bind = screens.getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
		// The test plays the system: it binds id 7 to the inbox provider, then returns success
		// from the bind screen.
		system.bindAppWidgetId(7, inbox.provider);
		screens.receiveResult(bind.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		IntentForResult configure = screens.getNextStartedActivityForResult();
		// Inbox declares a configure component, so after binding the catalogue opens it with
		// request code 3128.
		assertEquals(3128, configure.requestCode);
		assertEquals(inbox.configure, configure.intent.getComponent());
		// A successful configure result lets the launcher place widget 7.
		screens.receiveResult(configure.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		launcher.settle(300);

		Shadows.shadowOf(host).setAppWidgetIdToAllocate(8);
		catalogue.pickWidget();
		IntentForResult pick = screens.getNextStartedActivityForResult();
		// The system picker path uses request code 1052 and carries the freshly allocated id 8.
		assertEquals(1052, pick.requestCode);
		assertEquals(8, pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The picker's choice is simulated by binding id 8 to the clock before returning.
		system.bindAppWidgetId(8, clock.provider);
		screens.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));
		launcher.settle(300);

		// Listeners of page 0 are the placed widgets, in the order they were added.
		ArrayList placed = ((Page) Model.getInstance(activity).getPageSet().getPages().get(0)).getListeners();
		assertEquals(2, placed.size());
		assertEquals(7, ((WidgetInstance) placed.get(0)).getAppWidgetId());
		assertEquals(clock.provider, ((WidgetInstance) placed.get(1)).getProviderInfo().provider);

		// an uninstalled provider leaves the catalogue at the next refresh
		system.removeInstalledProvider(clock);
		// The refresh runs after submitRefresh returns, so the looper is settled before the count
		// is read.
		catalogue.submitRefresh();
		launcher.settle(500);
		assertEquals(1, catalogue.getCachedWidgets().size());
	}

	/**
	 * The component class is the package plus "." plus the name, for example
	 * com.example.mail.InboxWidget. A null configure leaves info.configure unset, so no configure
	 * screen is offered.
	 */
	private static AppWidgetProviderInfo provider(String pkg, String name, String configure) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(pkg, pkg + "." + name);
		info.label = name;
		if (configure != null) {
			info.configure = new ComponentName(pkg, pkg + "." + configure);
		}
		return info;
	}
}
