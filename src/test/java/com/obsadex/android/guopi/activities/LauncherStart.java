package com.obsadex.android.guopi.activities;

import com.obsadex.android.guopi.themes.WallpaperManagerShadow;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: mvn -B test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

	@Test
	public void start() throws Exception {
		Launcher launcher = new Launcher();
		GuopiActivity activity = launcher.start();
		System.out.println("ROOT " + activity.dashboardView);
		Launcher.screenshot(activity.getWindow().getDecorView(), new File("target/launcher-home.png"));
		launcher.stop();
	}
}
