package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's position fix (com.baidu.location.BDLocation), which no
 * registry serves in a usable form. It holds only what the launcher reads, under the SDK's
 * obfuscated names: b() the latitude, c() the longitude, h() whether the fix comes with an address
 * (the launcher then looks the place's name up).
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final boolean hasAddress;

	public BDLocation(double latitude, double longitude, boolean hasAddress) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.hasAddress = hasAddress;
	}

	/** Latitude in degrees. */
	public double b() {
		return latitude;
	}

	/** Longitude in degrees. */
	public double c() {
		return longitude;
	}

	/** True when the fix comes with an address. */
	public boolean h() {
		return hasAddress;
	}
}
