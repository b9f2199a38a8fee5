package com.obsadex.android.guopi.themes.base.activity;

import static com.obsadex.android.guopi.themes.ThemeTests.mountStorage;
import static com.obsadex.android.guopi.themes.ThemeTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.wallpaper.base.FragmentSpec;
import com.obsadex.android.guopi.themes.wallpaper.base.LocalWallpaper;
import com.obsadex.android.guopi.themes.wallpaper.page.LocalWallpaperFragment;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentActivityTest {

	/** A local wallpaper page whose load waits until the test lets it go. */
	public static class GatedPage extends LocalWallpaperFragment {
		static final CountDownLatch gate = new CountDownLatch(1);

		@Override
		protected List createData() {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return super.createData();
		}
	}

	public static class TwoTabs extends TabFragmentActivity {
		@Override
		protected List createTabs() {
			List tabs = new ArrayList();
			tabs.add(new FragmentSpec("First", GatedPage.class));
			tabs.add(new FragmentSpec("Second", LocalWallpaperFragment.class));
			return tabs;
		}
	}

	@Test
	public void tabsSwitchPagesAndTheLoadingViewCoversAPageWhileItLoads() throws Exception {
		mountStorage(LocalWallpaper.WALLPAPER_DIR);
		ActivityController<TwoTabs> controller = Robolectric.buildActivity(TwoTabs.class).setup();
		final TwoTabs activity = controller.get();
		waitUntil("pages", () -> activity.pager.getChildCount() == 2);

		assertEquals(View.VISIBLE, activity.indicator.getVisibility());
		LinearLayout tabs = (LinearLayout) activity.indicator.findViewById(R.id.tabs);
		assertEquals(2, tabs.getChildCount());
		assertEquals("First", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Second", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());

		// The first page is shown and loading: its loading view covers it until the data is in.
		View firstPage = activity.adapter.getFragmentAt(0).getView();
		assertEquals(View.VISIBLE, firstPage.findViewById(R.id.loading_view).getVisibility());
		GatedPage.gate.countDown();
		final ListView list = (ListView) firstPage.findViewById(R.id.list);
		waitUntil("loaded", () -> firstPage.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		waitUntil("rows", () -> list.getCount() == 2);

		tabs.getChildAt(1).performClick();
		waitUntil("second page", () -> activity.pager.getCurrentItem() == 1 && tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		tabs.getChildAt(0).performClick();
		waitUntil("first page", () -> activity.pager.getCurrentItem() == 0 && tabs.getChildAt(0).isSelected());
		controller.pause().stop().destroy();
	}
}
