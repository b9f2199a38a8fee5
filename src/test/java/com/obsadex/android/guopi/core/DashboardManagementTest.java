package com.obsadex.android.guopi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.dashboard.DashboardLayout;
import com.obsadex.android.guopi.model.Page;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Managing dashboards in SELECTING mode, on the cards of the dashboard list (one card each, 130 px
 * high with 10 px between, and a last card for a new dashboard): create, rename, delete, open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class DashboardManagementTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void createRenameDeleteOpen() throws Exception {
		GuopiActivity activity = launcher.start();
		// The list is the live one: its size changes below as cards are added and deleted.
		ArrayList<Page> dashboards = activity.dashboardView.getDashboardsForCurrentUser();
		// the menu's dashboards button
		launcher.deliver(new Intent(activity, GuopiActivity.class).setAction(Intent.ACTION_SEND)
				.putExtra("DashBoardSetting", ""));
		// An ACTION_SEND intent with a "DashBoardSetting" extra is what switches the root into
		// SELECTING.
		assertEquals(RootMode.SELECTING, launcher.mode());

		// Each card takes 130 px plus a 10 px gap, 140 px in all, so y = 140 * n + 40 hits card n
		// (320 for n = 2). 345 lies on the same third card, the new-dashboard card.
		tap(200, 345); // the last card: a new dashboard
		assertEquals(3, dashboards.size());
		assertEquals(activity.getString(com.obsadex.guopi.R.string.new_dashboard_name), dashboards.get(2).name);

		tap(300, 250); // the Work card's rename button
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Office");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		launcher.settle(500);
		assertEquals("Office", dashboards.get(1).name);

		// y 300 is near the top of card 2, the dashboard just created, where its cross sits.
		tap(380, 300); // the new dashboard's cross: delete after confirmation
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		launcher.settle(1500);
		assertEquals(2, dashboards.size());

		// y 190 is on card 1, which is Office after the rename.
		tap(200, 190); // open the Office dashboard
		launcher.settle(3000);
		assertEquals(RootMode.NORMAL, launcher.mode());
		assertEquals("Office", RootView.dashboard.getDashboard().name);
		// Counts DashboardLayout children, which should equal the shown dashboard's page count
		// once the switch has replaced the old pages.
		int pagesShown = 0; // the first dashboard's pages are gone from the view
		for (int i = 0; i < RootView.dashboard.getChildCount(); i++) {
			if (RootView.dashboard.getChildAt(i) instanceof DashboardLayout) {
				pagesShown++;
			}
		}
		assertEquals(RootView.dashboard.getPages().size(), pagesShown);
	}

	@Test
	public void newDashboardsInARow() throws Exception {
		GuopiActivity activity = launcher.start();
		ArrayList<Page> dashboards = activity.dashboardView.getDashboardsForCurrentUser();
		Intent cards = new Intent(activity, GuopiActivity.class).setAction(Intent.ACTION_SEND)
				.putExtra("DashBoardSetting", "");
		launcher.deliver(cards);
		for (int i = 2; i <= 4; i++) {
			// Each new dashboard pushes the last card down one place, so the taps land at y 320,
			// 460 and 600.
			tap(200, 140 * i + 40); // the last card: a new dashboard
		}
		assertEquals(5, dashboards.size());
		for (Page created : new ArrayList<Page>(dashboards.subList(2, 5))) {
			assertNotNull(created.getWidget()); // its wallpaper
			// Opening a dashboard leaves SELECTING, so the card list is shown again before each
			// open.
			launcher.deliver(cards);
			tap(200, 140 * dashboards.indexOf(created) + 40); // open its card
			launcher.settle(1500);
			assertEquals(created.name, RootView.dashboard.getDashboard().name);
		}
	}

	private void tap(float x, float y) throws Exception {
		// Held for 50 ms, then 1500 ms to let card animations and dialogs finish before the next
		// check.
		launcher.press(x, y, 50);
		launcher.settle(1500);
	}
}
