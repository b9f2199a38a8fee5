package com.obsadex.android.guopi.contextualization.editor;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test side: Robolectric's ShadowGeocoder keeps its answers per Geocoder instance and leaves the
 * blocking getFromLocationName to the framework, which waits for a location service that isn't
 * there; the picker makes a new Geocoder for each lookup and blocks. This shadow answers every
 * instance from one list of known places: by name (address line or locality containing the text)
 * and by position (nearest first).
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

	/**
	 * Shared by every Geocoder instance. Tests add places here, and nothing in this class clears
	 * the list, so entries stay for later tests in the same JVM.
	 */
	public static final List<Address> places = new ArrayList<Address>();

	@Implementation
	protected static boolean isPresent() {
		// Always true, so a caller that checks isPresent goes on to the lookups below.
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		List<Address> found = new ArrayList<Address>();
		for (Address place : places) {
			// A null locality becomes the text "null" here. Matching is a case-insensitive
			// substring test on the trimmed name, and at most max places are returned.
			String text = (place.getAddressLine(0) + " " + place.getLocality()).toLowerCase();
			if (found.size() < max && text.contains(name.trim().toLowerCase())) {
				found.add(place);
			}
		}
		return found;
	}

	@Implementation
	protected List<Address> getFromLocation(final double latitude, final double longitude, int max) {
		// Sorts a copy, so the order of places stays as added. Distance is plain Euclidean in
		// degrees, which is enough to rank: from (31.2, 121.5) the Bund at about 0.05 comes before
		// Beijing at about 9.8.
		List<Address> found = new ArrayList<Address>(places);
		java.util.Collections.sort(found, new java.util.Comparator<Address>() {
			public int compare(Address a, Address b) {
				return Double.compare(distance(a), distance(b));
			}

			private double distance(Address a) {
				return Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
			}
		});
		// max 0 or an empty list gives an empty result.
		return found.subList(0, Math.min(max, found.size()));
	}
}
