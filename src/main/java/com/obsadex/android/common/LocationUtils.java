package com.obsadex.android.common;

import android.location.Location;

/**
 * Comparisons of location fixes and the conversion of stored rule coordinates.
 */
public class LocationUtils {

	/** A fix this much newer or older than another outweighs accuracy */
	private static final long SIGNIFICANT_AGE_MILLIS = 2 * 60 * 1000;

	/**
	 * True when both are null, or both have the same position, time and provider.
	 */
	public static boolean isSameLocation(Location location, Location other) {
		if (location == null || other == null) {
			// Only two nulls count as the same; null against a fix does not.
			return location == other;
		}
		return location.getLatitude() == other.getLatitude()
				&& location.getLongitude() == other.getLongitude()
				&& location.getTime() == other.getTime()
				&& String.valueOf(location.getProvider()).equals(String.valueOf(other.getProvider()));
	}

	/**
	 * Whether location is a better fix than current: any fix beats null and null beats nothing. A
	 * fix more than two minutes newer wins, one more than two minutes older loses; otherwise the
	 * more accurate wins, and at equal accuracy the newer.
	 */
	public static boolean isBetterLocation(Location location, Location current) {
		if (location == null) {
			return false;
		}
		if (current == null) {
			return true;
		}
		long ageDelta = location.getTime() - current.getTime();
		if (ageDelta > SIGNIFICANT_AGE_MILLIS) {
			return true;
		}
		if (ageDelta < -SIGNIFICANT_AGE_MILLIS) {
			return false;
		}
		// Two fixes without accuracy both count as Float.MAX_VALUE, so they differ by 0 and fall
		// through to age.
		float accuracyDelta = accuracyOf(location) - accuracyOf(current);
		if (accuracyDelta != 0) {
			return accuracyDelta < 0;
		}
		// Equal times give false, so a fix never beats its own twin.
		return ageDelta > 0;
	}

	// A fix without accuracy counts as the least accurate
	private static float accuracyOf(Location location) {
		return location.hasAccuracy() ? location.getAccuracy() : Float.MAX_VALUE;
	}

	/**
	 * Rule coordinates are stored as whole micro-degrees; returns degrees.
	 */
	public static double normalizeCoordinate(int microDegrees) {
		// Example: 39915000 becomes 39.915.
		return microDegrees / 1E6;
	}
}
