package com.obsadex.android.guopi.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.drag.Finger;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 8: the shelf's dashboard button shows a card per dashboard with its wallpaper and a last
 * empty card; a card's "edit context" opens the dashboard's context sheet. (Create, rename, delete
 * and open on the cards: core.DashboardManagementTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class DashboardStackViewTest {

	@Rule
	public final Launcher launcher = new Launcher();

	private View root;
	private DashboardStackView stack;

	/** Taps the card i at (fx, fy), fractions of its size. */
	private void tapCard(int i, float fx, float fy) {
		DashboardOverlay card = (DashboardOverlay) ((ArrayList) ReflectionHelpers.getField(stack, "items")).get(i);
		Finger.tap(root, card.getX() + stack.itemViewWidth * fx, card.getY() + stack.itemViewHeight * fy);
	}

	@Test
	public void cards() throws Exception {
		GuopiActivity activity = launcher.start();
		root = activity.dashboardView;
		View button = RootView.leftPanel.getChildAt(3);
		int[] at = Finger.at(root, button, new Rect(0, 0, button.getWidth(), button.getHeight()));
		launcher.press(at[0], at[1], 50);
		launcher.settle(2000);
		for (int i = 0; i < ((RootView) root).getChildCount(); i++) {
			if (((RootView) root).getChildAt(i) instanceof DashboardStackView) {
				stack = (DashboardStackView) ((RootView) root).getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, stack.getVisibility());
		ArrayList cards = (ArrayList) ReflectionHelpers.getField(stack, "items");
		assertEquals(3, cards.size());
		DashboardOverlay work = (DashboardOverlay) cards.get(1);
		assertEquals("Work", work.getDashboard().name);
		assertNull(((DashboardOverlay) cards.get(2)).getDashboard());
		assertNotNull(ReflectionHelpers.getField(work.backdrop, "bitmap"));

		// the card's bottom left button edits the dashboard's context, in a sheet over the cards
		tapCard(1, 0.25f, 0.97f);
		launcher.settle(500);
		assertNotNull(ReflectionHelpers.getField(root, "sheetView"));
	}
}
