/*
 * Saves, reads and deletes a WidgetInstance's local data through the application context. The
 * first test checks that a key climbing out with ../ segments neither writes outside the widget's
 * folder nor reads back. The second test places an app widget on the same page as a named widget
 * and deletes the app widget's data. The named widget's data must survive.
 */
package com.obsadex.android.guopi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A widget's local data stays in its folder files/model/<page>/<session>/: a key cannot reach out
 * of it, and deleting the data empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetLocalDataTest {

	@Test
	public void localDataStaysInsideTheWidgetFolder() {
		Application app = RuntimeEnvironment.getApplication();
		WidgetInstance widget = new WidgetInstance("com.example.notes");
		widget.setPage(new Page("Home"));
		widget.saveLocalData(app, "note", "kept");
		// The key climbs three levels up; the write must not leave the widget folder.
		widget.saveLocalData(app, "../../../escaped", "lost");
		// The value reads back with a trailing newline.
		assertEquals("kept\n", widget.readLocalData(app, "note"));
		// "{}" is what readLocalData returns when nothing is stored under the key.
		assertEquals("{}", widget.readLocalData(app, "../../../escaped"));
		assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
		// An empty key clears all of the widget's data, so "note" reads as "{}" afterwards.
		widget.deleteLocalData(app, "");
		assertEquals("{}", widget.readLocalData(app, "note"));
	}

	@Test
	public void removingAnAppWidgetKeepsItsNeighboursData() {
		Application app = RuntimeEnvironment.getApplication();
		Page page = new Page("Home");
		WidgetInstance notes = new WidgetInstance("com.example.notes");
		notes.setPage(page);
		notes.saveLocalData(app, "note", "kept");
		// An app widget with id 7 on the same page; clearing its data must stay inside its own
		// folder.
		WidgetInstance appWidget = new WidgetInstance(7, null);
		appWidget.setPage(page);
		appWidget.deleteLocalData(app, "");
		assertEquals("kept\n", notes.readLocalData(app, "note"));
	}
}
