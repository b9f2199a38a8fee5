/*
 * Exercises the location rule editor and LocationFetcher through the whole app under Robolectric,
 * with geocoding answered by GeocoderShadow and fixes fed in through the LocationManager shadow.
 * The first test moves one editor through its input modes in a fixed order, and each step starts
 * from the marker and text that the previous step left. The second taps locate, never delivers a
 * fix and then backs out, checking that the open request is withdrawn. The fetchers helper counts
 * registered LocationFetcher listeners for that check.
 */
package com.obsadex.android.guopi.contextualization.editor;

import static com.obsadex.android.guopi.contextualization.editor.ContextRulesEditTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.obsadex.android.common.LocationFetcher;
import com.obsadex.android.common.Point3D;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.model.LocationRule;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.schedule.LocationPickerView;
import com.obsadex.android.guopi.schedule.MapViewLayout;
import com.obsadex.guopi.R;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A new location rule for the Work page, from the rule sheet the launcher shows. APPLY with
 * nothing picked shows the context_location dialog; an address typed with Enter is geocoded and its
 * map comes from the static map host (the harness's stand-in); a tap on the map opens the map site;
 * "lat,lon" with Enter is taken as it is and named; the locate button takes the device's fix, moves
 * the marker and keeps it for the widgets' location bridge; APPLY writes the LocationRule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SystemWallpaperShadow.class, GeocoderShadow.class }, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationEditTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void pickAndApply() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Without this permission requestLocationUpdates would throw SecurityException, which
		// LocationFetcher only logs, and no fix could arrive.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Address office = new Address(Locale.getDefault());
		office.setAddressLine(0, "1 Zhongguancun Street");
		office.setLocality("Beijing");
		office.setLatitude(39.98);
		office.setLongitude(116.31);
		// The geocoder shadow answers from this list; the test expects the name typed below to
		// resolve to this entry.
		GeocoderShadow.places.add(office);
		Address bund = new Address(Locale.getDefault());
		bund.setAddressLine(0, "The Bund");
		bund.setLocality("Shanghai");
		bund.setLatitude(31.24);
		bund.setLongitude(121.49);
		// This second entry is the name the test expects for the typed coordinates further down,
		// though its point differs from them.
		GeocoderShadow.places.add(bund);
		GuopiActivity activity = launcher.start();
		ContextWindowViewWrapper sheet = openWorkSheet(launcher);
		Page page = sheet.getDashboard();
		assertEquals("Work", page.name);
		RuleGridView grid = ((RulesView) sheet.getChildAt(0)).getGridView();
		tap(launcher, grid, grid.getIconBounds(grid.findItemAt(new Point(40, 40))), 0); // "+"
		tapType(launcher, sheet, "location");
		LocationEditView editor = (LocationEditView) sheet.getChildAt(0);
		// The indices follow the editor's layout: the picker's first child is the input row, whose
		// first child wraps the text field and whose second is the locate button, and the picker's
		// second child is the map.
		LocationPickerView picker = (LocationPickerView) editor.getChildAt(1);
		ViewGroup inputRow = (ViewGroup) picker.getChildAt(0);
		EditText input = (EditText) ((ViewGroup) inputRow.getChildAt(0)).getChildAt(0);
		ImageView mapImage = ((MapViewLayout) picker.getChildAt(1)).getMapImageView();

		// APPLY with no point picked must leave the editor open and the page without rules; the
		// dialog is dismissed before the next step.
		press(launcher, sheet, WindowButtonType.APPLY);
		assertEquals(app.getString(R.string.context_location_title),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(sheet.getChildAt(0) == editor);
		assertEquals(0, page.getRules().size());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		input.setText("zhongguancun");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Point3D holds millionths of a degree: 39.98 × 1,000,000 = 39,980,000 and 116.31 ×
		// 1,000,000 = 116,310,000.
		assertEquals(new Point3D(39980000, 116310000), picker.getMarkerGeoPoint());
		// The field is rewritten as the address line and the locality joined by a comma and a
		// space.
		assertEquals("1 Zhongguancun Street, Beijing", input.getText().toString());
		// The map bitmap arrives asynchronously, so this polls for at most 50 rounds of
		// settle(100) before the width is checked.
		for (int i = 0; i < 50 && !(mapImage.getDrawable() instanceof BitmapDrawable); i++) {
			launcher.settle(100);
		}
		assertEquals(512, ((BitmapDrawable) mapImage.getDrawable()).getBitmap().getWidth());
		// Drains the intents already started, so the next one read is the one the map tap starts.
		while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
		}
		tap(launcher, picker.getChildAt(1));
		Intent browse = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The query carries the marker in degrees: 39,980,000 / 1,000,000 = 39.98.
		assertEquals("http://maps.baidu.com/?q=39.98,116.31", browse.getDataString());

		input.setText("31.2,121.5");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Typed coordinates are kept exactly, so 31.2 becomes 31,200,000, and the marker is not
		// moved to the named address's 31.24, 121.49; only the text is replaced.
		assertEquals(new Point3D(31200000, 121500000), picker.getMarkerGeoPoint());
		assertEquals("The Bund, Shanghai", input.getText().toString());

		tap(launcher, inputRow.getChildAt(1));
		// Locate clears the marker at once; it comes back when the fix below is reported.
		assertNull(picker.getMarkerGeoPoint());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		// The shadow hands the fix to the registered listeners; LocationFetcher.onLocationChanged
		// then removes itself and reports the point to the picker.
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		launcher.settle(200);
		assertEquals(new Point3D(31230000, 121470000), picker.getMarkerGeoPoint());
		// The coordinates are stored as a double's raw long bits, so they are decoded with
		// longBitsToDouble; the default 0 would decode to 0.0 and fail the check.
		assertEquals(31.23, Double.longBitsToDouble(PreferenceManager.getDefaultSharedPreferences(app).getLong("prefkey_lastlat", 0)), 1e-9);
		assertEquals(121.47, Double.longBitsToDouble(PreferenceManager.getDefaultSharedPreferences(app).getLong("prefkey_lastlong", 0)), 1e-9);
		// This APPLY has a point, so the rule is written and the sheet returns to the rules view.
		press(launcher, sheet, WindowButtonType.APPLY);

		assertTrue(sheet.getChildAt(0) instanceof RulesView);
		RuleEntry entry = page.getRules().get(0);
		LocationRule rule = (LocationRule) entry.getTrigger();
		assertEquals(new Point3D(31230000, 121470000), rule.getLocation());
		assertTrue(rule.isActive());
		assertEquals("My Location", entry.getTitle());
	}

	@Test
	public void closingTheSheetBeforeAFixEndsTheRequest() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		GuopiActivity activity = launcher.start();
		ContextWindowViewWrapper sheet = openWorkSheet(launcher);
		RuleGridView grid = ((RulesView) sheet.getChildAt(0)).getGridView();
		tap(launcher, grid, grid.getIconBounds(grid.findItemAt(new Point(40, 40))), 0); // "+"
		tapType(launcher, sheet, "location");
		LocationPickerView picker = (LocationPickerView) ((LocationEditView) sheet.getChildAt(0)).getChildAt(1);
		tap(launcher, ((ViewGroup) picker.getChildAt(0)).getChildAt(1)); // locate, indoors: no fix comes
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// startLocating registers the fetcher once for each enabled provider, and because no fix
		// is simulated nothing removes it.
		assertTrue(fetchers(locations) > 0);

		activity.onBackPressed(); // back to the rules
		launcher.settle(500);
		activity.onBackPressed(); // the sheet closes
		launcher.settle(1000);
		// Closing the sheet must end the pending request, leaving no LocationFetcher among the
		// listeners.
		assertEquals(0, fetchers(locations));
	}

	// Counts only LocationFetcher listeners, so other listeners registered with the manager do not
	// affect either assertion.
	private static int fetchers(LocationManager locations) {
		int count = 0;
		for (LocationListener listener : Shadows.shadowOf(locations).getLocationUpdateListeners()) {
			count += listener instanceof LocationFetcher ? 1 : 0;
		}
		return count;
	}
}
