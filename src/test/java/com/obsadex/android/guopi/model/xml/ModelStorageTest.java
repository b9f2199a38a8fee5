/*
 * Round-trips a page's content through the model file across a launcher restart, and checks the
 * save delay. The first test fills the home page with a widget, rules and items whose text needs
 * XML escaping. It idles the main looper to either side of the delay, then restarts and compares
 * the content field by field. The second test turns off encryption in the welcome widget's
 * manifest, restarts, stores one setting, and checks that the setting is written as CDATA and read
 * back unchanged.
 */
package com.obsadex.android.guopi.model.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.obsadex.android.common.FileUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.model.Cell;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.FolderItem;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.ScheduleRule2;
import com.obsadex.android.guopi.model.ShortcutRef;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.guopi.model.WifiRule;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;
import com.obsadex.android.guopi.widgets.WidgetSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The model is saved by the debounced store to files/model/<user>.txt and read back at the
 * next start, which shows no guide screen; widget data goes through Blowfish, widget local data to
 * files/model/<page>/<session>/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ModelStorageTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void editsAreSavedAfterTheDelayAndReadBackAtTheNextStart() throws Exception {
		GuopiActivity activity = launcher.start();
		// The first start opens the guide screen; taking its intent here means the second start's
		// assertNull sees only what that start opened.
		shadowOf(activity).getNextStartedActivity(); // the first run's guide screen
		File saved = new File(activity.getFilesDir(), "model/me.txt");
		Page home = (Page) Model.getInstance(activity).getPageSet().getPages().get(0);

		WidgetInstance widget = new WidgetInstance("com.example.notes");
		widget.setPage(home);
		// Registered as a page listener, the widget is found again after the restart as
		// read.getListeners().get(0).
		home.addListener(widget);
		// The arguments are column, row, width, height, orientation and page, matching the "0 1 2
		// 2 1 0" compared after the restart.
		widget.setLayout(new Cell(0, 1, 2, 2, 1, 0));
		widget.setJsonText("{\"note\":\"hello\"}");
		// This is read back below as "kept aside\n", so a trailing newline is added on the way
		// through.
		widget.saveLocalData(activity, "draft", "kept aside");
		RuleEntry wifi = new RuleEntry(ContextRuleType.findByName("wifi"));
		((WifiRule) wifi.getTrigger()).setSsid("office");
		home.addRule(wifi);
		RuleEntry schedule = new RuleEntry(ContextRuleType.findByName("schedule"));
		((ScheduleRule2) schedule.getTrigger()).setStartTime(9, 30);
		((ScheduleRule2) schedule.getTrigger()).setDaysFromNumbers(new int[] { 1, 5 });
		home.addRule(schedule);
		RuleEntry cafe = new RuleEntry(ContextRuleType.findByName("wifi"));
		// The label and SSID contain ', & and < >, so the restart checks that the file escapes and
		// unescapes them correctly.
		cafe.label = "Mum's & Dad's";
		((WifiRule) cafe.getTrigger()).setSsid("Cafe <Tom & Jerry>");
		home.addRule(cafe);
		FolderItem folder = new FolderItem();
		folder.setTitle("Tools & games");
		folder.addChild(new ComponentName("com.example.mail", "com.example.mail.Main"));
		home.addItem(folder);
		home.addItem(new ShortcutRef("shortcut-1"));

		// the save waits for 5 s without changes
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// Four seconds is short of the delay. The sleep gives any pending write time to land, and
		// the check allows a file from an earlier save as long as it lacks the new widget.
		Thread.sleep(300);
		assertFalse(saved.exists() && FileUtils.readText(saved.getPath()).contains("com.example.notes"));
		// Two more seconds, 4 + 2 = 6, passes the 5 s delay, so the save runs.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		launcher.settle(300);
		String xml = FileUtils.readText(saved.getPath());
		assertTrue(xml.contains("<widget src='com.example.notes' guid='" + widget.getSessionId() + "'>"));
		// The widget's JSON is not in the file as plain text.
		assertFalse(xml.contains("hello"));
		assertTrue(new File(activity.getFilesDir(), "model/" + home.getIdentifier() + "/"
				+ widget.getSessionId() + "/draft.txt").exists());
		launcher.close();

		activity = launcher.start();
		assertNull(shadowOf(activity).getNextStartedActivity()); // no guide screen this time
		Page read = (Page) Model.getInstance(activity).getPageSet().getPages().get(0);
		assertEquals(home.getIdentifier(), read.getIdentifier());
		// This test never set the page name or the wallpaper, so they come back as the model
		// created them.
		assertEquals("主页面", read.name);
		assertEquals("wallpaper1", read.getWidget().name);
		WidgetInstance back = (WidgetInstance) read.getListeners().get(0);
		assertEquals(widget.getSessionId(), back.getSessionId());
		Cell cell = back.getLayout();
		assertEquals("0 1 2 2 1 0", cell.column + " " + cell.row + " " + cell.width + " " + cell.height + " "
				+ cell.orientation + " " + cell.page);
		assertEquals("hello", back.getJson().getString("note"));
		assertEquals("kept aside\n", back.readLocalData(activity, "draft"));
		assertEquals("office", ((WifiRule) read.getRules().get(0).getTrigger()).getSsid());
		ScheduleRule2 time = (ScheduleRule2) read.getRules().get(1).getTrigger();
		// The hour is formatted without a leading zero and the days as a comma list: 9, 30 gives
		// "9:30" and {1, 5} gives "1,5".
		assertEquals("9:30 1,5", time.formatStartTime() + " " + time.toDayNumbersText());
		assertEquals("Mum's & Dad's", read.getRules().get(2).label);
		assertEquals("Cafe <Tom & Jerry>", ((WifiRule) read.getRules().get(2).getTrigger()).getSsid());
		// The folder and the shortcut come back at indices 3 and 4, so item order survives the
		// file.
		FolderItem readFolder = (FolderItem) read.getItems().get(3);
		assertEquals("Tools & games", readFolder.getTitle());
		assertEquals(new ComponentName("com.example.mail", "com.example.mail.Main"), readFolder.children.get(0));
		assertEquals("shortcut-1", ((ShortcutRef) read.getItems().get(4)).id);
	}

	@Test
	public void settingsOfAWidgetWithoutEncryptionAreReadBackAsWritten() throws Exception {
		GuopiActivity activity = launcher.start();
		File manifest = new File(activity.getFilesDir(), "widgets/com.obsadex.widgets.welcome/manifest.xml");
		// The flag is inserted as the first child of <style>, and the launcher is restarted before
		// any setting is written with it.
		FileUtils.writeText(manifest.getPath(), FileUtils.readText(manifest.getPath())
				.replace("<style>", "<style><useencryption>false</useencryption>"));
		launcher.close();

		activity = launcher.start();
		ArrayList settings = new ArrayList();
		settings.add(new WidgetSetting("city", "{\"name\":\"Oslo\"}"));
		WidgetCatalogue.instance.findWidgetByName("com.obsadex.widgets.welcome").setSettings(settings);
		// flushModel followed by a 6 s idle, past the 5 s delay, makes sure the file holds the new
		// setting.
		Model.getInstance(activity).flushModel();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		launcher.settle(300);
		String xml = FileUtils.readText(new File(activity.getFilesDir(), "model/me.txt").getPath());
		// With encryption off, the setting's JSON appears in plain text inside CDATA under the
		// setting's name.
		assertTrue(xml, xml.contains("<data src='city'><![CDATA[{\"name\":\"Oslo\"}]]>"));
		launcher.close();

		launcher.start();
		WidgetSetting city = (WidgetSetting) WidgetCatalogue.instance.findWidgetByName("com.obsadex.widgets.welcome")
				.getSettings().get(0);
		assertEquals("{\"name\":\"Oslo\"}", city.getValue());
	}
}
