/*
 * Checks the frame of a placed HTML widget through four stages, each depending on the one before.
 * The title bar shows the upper-cased name in the expected colour, and the spinner is shown until
 * the page reports it has finished loading. A grid of wallpaper contrast ratios then sets the
 * widget's background alpha. A long press puts the dashboard into edit mode, which dims the
 * widget's content, and back restores it.
 */
package com.obsadex.android.guopi.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.obsadex.android.common.ContrastStats;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.RootView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** A placed widget's frame. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetFrameTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void titleBarSpinnerContrastAndEditFade() throws Exception {
		Home home = new Home(launcher);
		WidgetLayout widget = home.place("com.example.notes");
		home.activity.onBackPressed();
		launcher.settle(300);

		// the title bar: manifest colour and upper-cased name, over a bordered body
		TitleBarView chrome = widget.getChrome();
		assertEquals(View.VISIBLE, chrome.titleView.getVisibility());
		assertEquals("NOTES", ReflectionHelpers.getField(chrome.titleView, "title"));
		// Masking with 0xffffff compares only the RGB parts, because Color.rgb gives full alpha
		// and the paint's alpha may differ.
		assertEquals(Color.rgb(0xe0, 0x8a, 0x00) & 0xffffff,
				((android.graphics.Paint) ReflectionHelpers.getField(chrome.titleView, "backgroundPaint")).getColor() & 0xffffff);

		// busy while its page loads; the page's load and init hide the spinner
		assertEquals(View.VISIBLE, widget.progressBar.getVisibility());
		// Calls the web view client's onPageFinished directly, as the engine would, then settles
		// so initialisation can hide the spinner.
		home.pageFinished(widget);
		assertTrue(widget.isInitialized());
		assertEquals(View.INVISIBLE, widget.progressBar.getVisibility());

		// background alpha follows the wallpaper's contrast over the widget's own cells
		ContrastStats[][] ratios = new ContrastStats[3][2];
		// The grid is indexed [row][column], 3 rows by 2 columns; only the widget's own cell gets
		// 0.4, and every other cell gets 1.
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 2; x++) {
				ratios[y][x] = new ContrastStats();
				ratios[y][x].setRatio(x == widget.getGridLayoutParams().column && y == widget.getGridLayoutParams().row ? 0.4f : 1f);
			}
		}
		RootView.dashboard.setContrastRatios(ratios);
		launcher.settle(1200);
		// The expected 102 equals 0.4 × 255, the ratio of the widget's own cell taken as an alpha.
		assertEquals(102, widget.backgroundAlpha);
		assertEquals(102, Color.alpha(((ColorDrawable) widget.getBackground()).getColor()));

		// edit mode (long press on the widget) dims its content; leaving it restores it
		home.touch(RootView.dashboard, MotionEvent.ACTION_DOWN, 100, 100);
		// Holding 900 ms on the main looper between down and up makes a long press; Home.tap keeps
		// its presses at 50 ms to avoid exactly this.
		Home.idle(900);
		home.touch(RootView.dashboard, MotionEvent.ACTION_UP, 100, 100);
		launcher.settle(800);
		assertEquals(0.3f, widget.contentLayer.getAlpha(), 0.01f);
		assertEquals(View.VISIBLE, chrome.bodyView.getVisibility());
		// Back leaves edit mode, and the content alpha must return to 1.
		home.activity.onBackPressed();
		launcher.settle(800);
		assertEquals(1f, widget.contentLayer.getAlpha(), 0.01f);
		assertFalse(widget.isCollapsed());
	}
}
