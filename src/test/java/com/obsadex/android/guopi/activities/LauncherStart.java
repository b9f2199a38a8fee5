package com.obsadex.android.guopi.activities;

import com.obsadex.android.guopi.model.Model;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: mvn -B test -Dtest=LauncherStart
 * Starts the launcher, prints what the home screen shows and writes its screenshot to
 * launcher-home.png in the build folder (target/); then stops it and starts it again on the same
 * files, which shows the saved model (launcher-home-2.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void start() throws Exception {
		Properties config = new Properties();
		config.load(LauncherStart.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
		// The build folder is found as the parent of the resource apk path named in Robolectric's
		// test config.
		File buildDir = new File(config.getProperty("android_resource_apk")).getParentFile();
		GuopiActivity activity = launcher.start();
		System.out.println("== The home screen, first start (dashboards built from assets/dashboards)\n"
				+ Launcher.describe());
		Launcher.screenshot(activity.getWindow().getDecorView(), new File(buildDir, "launcher-home.png"));
		// The second start reads the saved model back, so the first run is settled for 6 s before
		// it is closed.
		launcher.settle(6000);
		launcher.close();

		activity = launcher.start();
		// This takes the first entry of the model folder, so it throws if that folder is missing
		// or empty.
		System.out.println("== The home screen, second start (dashboards read back from "
				+ Model.getModelDir(activity).listFiles()[0].getName() + ")\n" + Launcher.describe());
		Launcher.screenshot(activity.getWindow().getDecorView(), new File(buildDir, "launcher-home-2.png"));
		System.out.println("== Screenshots: " + new File(buildDir, "launcher-home.png") + ", launcher-home-2.png");
	}
}
