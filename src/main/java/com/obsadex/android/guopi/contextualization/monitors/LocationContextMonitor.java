/*
 * Keeps a short history of location fixes and decides when and how to look for a new one. Searches
 * go through searchLocation, which reuses a stored fix whose Wi-Fi BSSID scores highly. Otherwise
 * it requests network and GPS updates under a partial wake lock with a two-minute timeout, and
 * stopSearching or onDisabled end them. recentLocations holds fixes newest first and is trimmed to
 * one hour and 50 entries. scheduleNextCheck picks a fast, slow or delayed interval from recent
 * movement and the distance to the nearest location rule, while init() returns the best known fix
 * and starts a search when it is too old or inaccurate.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import com.obsadex.android.common.LocationUtils;
import com.obsadex.android.guopi.contextualization.ContextManager;
import com.obsadex.android.guopi.contextualization.Rule;
import com.obsadex.android.guopi.contextualization.rules.LocationRule;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LocationContextMonitor extends ContextMonitor {
	
	/**
	 * Two minutes. The slow interval is five times this (ten minutes), and a search's timeout also
	 * uses the fast interval.
	 */
	private static final long ESTIMATED_UPDATE_MILLIS = 2 * 60 * 1000;
	private static final long FAST_UPDATE_INTERVAL = ESTIMATED_UPDATE_MILLIS;
	private static final long SLOW_UPDATE_INTERVAL = ESTIMATED_UPDATE_MILLIS * 5;
	private static final long MIN_LOCATION_AGE_MINUTES = 10;
	
	/**
	 * True from the start of a network or GPS search until stopSearching or onDisabled. While it
	 * is set, searchLocation does nothing and releaseWakeLock keeps the lock.
	 */
	boolean searching = false;
	LocationManager locationManager = null;
	private PowerManager powerManager = null;
	private ContextualLocation lastLocation = null;
	private ArrayList recentLocations = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * While PASSIVE, scheduleNextCheck returns at once and refresh does not end searches;
	 * onEnabled sets NEW to leave that state.
	 */
	LocationUpdateMode mode = LocationUpdateMode.NONE;
	/**
	 * Measured on the SystemClock.elapsedRealtime base, not on wall-clock time.
	 */
	long nextCheckTime = SystemClock.elapsedRealtime();
	Handler handler = null;
	private long gpsTimeFixedAt = 0;
	
	long lastSearchTime = 0;
	/**
	 * Counts consecutive slow decisions; at 6 the slow interval grows from 10 to 30 minutes.
	 */
	private int slowCount = 0;
	private WifiNetwork wifiInfo = null;
	
	protected LocationListener locationListener = new LocationUpdateListener(this);
	Runnable timeoutTask = new LocationTimeoutTask(this);
	private GpsStatus.NmeaListener nmeaListener = new NmeaReceiver(this);
	
	public LocationContextMonitor(ContextManager contextManager) {
		super(contextManager);
		init2();
	}

	// GPS fixes dated more than an hour ahead are pulled back
	private void correctGpsTime(Location location)
	{
		if (location != null && location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
			long now = System.currentTimeMillis() + 60 * 60 * 1000;
			if (location.getTime() > now) {
				// The first future-dated fix is moved back a full day, so a fix 24 hours ahead
				// becomes current. Later ones are given the wall-clock time recorded here instead
				// of being shifted.
				if (gpsTimeFixedAt == 0) {
					location.setTime(location.getTime() - 24 * 60 * 60 * 1000);
					Date t1 = new Date(location.getTime());
					log("Updated GPS time from: " + t1.toLocaleString() + ", to: " + t1.toLocaleString());
					gpsTimeFixedAt = System.currentTimeMillis();
				} else {
					location.setTime(gpsTimeFixedAt);
					Date t1 = new Date(location.getTime());
					Date t2 = new Date(gpsTimeFixedAt);
					log("Updated GPS time from: " + t1.toLocaleString() + ", to: " + t2.toLocaleString());
				}
			}
		}
	}

	/**
	 * Keeps recentLocations sorted newest first. The fix goes in front of the first entry with an
	 * older time, is dropped when an entry has the same time, and is appended at the end only if
	 * it is less than an hour old. With times 300, 200, 100, a fix at 250 lands at index 1 and one
	 * at 200 is skipped. lastLocation is updated in every case.
	 */
	void addLocation(ContextualLocation newLocation)
	{
		lastLocation = newLocation;
		if (recentLocations != null) {
			int listSize = recentLocations.size();
			boolean inserted = false;
			int i = 0;
			for (; i < listSize; i++) {
				ContextualLocation loc = (ContextualLocation) recentLocations.get(i);
				if (newLocation.getTime() > loc.getTime()) {
					recentLocations.add(i, newLocation);
					inserted = true;
					break;
				} else if (newLocation.getTime() == loc.getTime()) {
					inserted = true;
					break;
				}
			}
			if (!inserted && System.currentTimeMillis() - newLocation.getTime() < 60 * 60 * 1000) {
				recentLocations.add(newLocation);
			}
		}
		
		trimOldLocations();
	}

	/**
	 * Needs both a newer timestamp and more than 100 m of separation. A fix that comes while the
	 * monitor holds no fix of its own counts as better: init() would fall back to the system's last
	 * known fix, which is already this fix. init() may start a location search as a side effect.
	 */
	boolean isBetterThanLast(ContextualLocation location) {
		// Computed before init(), because init() may run searchLocation, which can add a reused
		// Wi-Fi fix to the list.
		boolean first = getOldestLocation() == null && lastLocation == null;
		ContextualLocation bestLocation = init();
		return (first || bestLocation == null || 
			(
				location.getTime() > bestLocation.getTime()
				&&
				location.distanceTo(bestLocation) > 100
			));
	}
	
	private boolean isGprmcSentence(String[] sentenceParts)
	{
		boolean accept = false;
		return accept;
	}

	/**
	 * A fix without an accuracy value passes; otherwise its accuracy must be below 100 m, so
	 * exactly 100 m fails.
	 */
	boolean isAccurateEnough(ContextualLocation location) {
		if (location != null) {
			if (location.hasAccuracy() == false || location.getAccuracy() < 100) {
				return true;
			}
			log("Location " + location.getLatitude() + ", " + location.getLongitude() + " is too incacurate at "
					+ location.getAccuracy() + "m");
		}
		return false;
	}

	/**
	 * Any enabled provider is usable, with two exceptions: the network provider also needs a
	 * connected active network, and the passive provider never counts.
	 */
	private boolean isProviderUsable(String provider)
	{
		boolean available = false;
		if (locationManager.isProviderEnabled(provider)) {
			available = true;
			if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
				ConnectivityManager connMgr = (ConnectivityManager) getSystemServiceByName(Context.CONNECTIVITY_SERVICE);
				if (connMgr == null) {
					return false;
				}
				NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
				if (netInfo == null || netInfo.isConnected() == false) {
					available = false;
				}
			} else if (provider.equals(LocationManager.PASSIVE_PROVIDER)) {
				available = false;
			}
		}
		return available;
	}

	/**
	 * A fix up to 10 minutes (600,000 ms) old passes. A fix dated in the future has a negative age
	 * and passes too.
	 */
	private boolean isRecent(ContextualLocation location) {
		if (location != null) {
			long age = System.currentTimeMillis() - location.getTime();
			if (age <= MIN_LOCATION_AGE_MINUTES * 60 * 1000) {
				return true;
			}
			log("Location " + location.getLatitude() + ", " + location.getLongitude() + " is too old at " + (age / 1000) + "s");
		}
		return false;
	}
	
	private boolean isValidLocation(ContextualLocation location) {
		return (location != null && isRecent(location) && isAccurateEnough(location));
	}

	/**
	 * Only sentences whose first comma-separated field is $GPRMC are examined. Any exception, such
	 * as one from a null sentence, leaves the result false.
	 */
	boolean handleNmeaSentence(String sentence) {
		boolean accept = false;
		try {
			String[] sentenceParts = sentence.split(",");
			if (sentenceParts[0].equals("$GPRMC")) {
				accept = isGprmcSentence(sentenceParts);
			}
		} catch (Exception e) {
		}
		return accept;
	}

	/**
	 * Copies the connected network's BSSID, SSID and MAC address into the fix. With no connection
	 * info or no BSSID, the fix's wifiInfo is left as it was.
	 */
	final void attachWifiInfo(ContextualLocation location) {
		WifiManager wifiManager = (WifiManager) getSystemServiceByName(Context.WIFI_SERVICE);
		
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null && info.getBSSID() != null) {
			WifiNetwork wifiNetwork = new WifiNetwork();
			wifiNetwork.bssid = info.getBSSID();
			wifiNetwork.ssid = info.getSSID();
			wifiNetwork.macAddress = info.getMacAddress();
			location.wifiInfo = wifiNetwork;
		}
	}

	final void stopSearching()
	{
		if (handler != null && timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
		}
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		// Cleared before releaseWakeLock, because that method returns early while a search is
		// still marked active.
		searching = false;
		releaseWakeLock();
	}

	/**
	 * Walks backwards so that removals do not shift entries still to be visited. It then drops
	 * entries from the end, which hold the oldest times, until at most 50 remain; with 53 entries,
	 * indices 52, 51 and 50 go.
	 */
	private void trimOldLocations() {
		if (recentLocations != null) {
			for (int i = recentLocations.size() - 1; i >= 0; i--) {
				ContextualLocation location = (ContextualLocation) recentLocations.get(i);
				if (System.currentTimeMillis() - location.getTime() > 60 * 60 * 1000) {
					recentLocations.remove(i);
				}
			}
			if (recentLocations.size() > 50) {
				for (int i = recentLocations.size(); i > 50; i--) {
					recentLocations.remove(i - 1);
				}
			}
		}
	}

	/**
	 * Passive updates deliver fixes that other requesters obtain, without starting a provider
	 * here.
	 */
	private void requestPassiveUpdates() {
		mode = LocationUpdateMode.PASSIVE;
		locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
	}

	/**
	 * Returns the rule point closest to init()'s fix, or null when there is no fix or no rule of
	 * type 2. Calling init() here can itself start a search.
	 */
	private ContextualLocation findNearestRuleLocation() {
		ContextualLocation currentLocation = init();
		float minDistance = Float.MAX_VALUE;
		ContextualLocation nearestLocationRule = null;
		ArrayList locationRules = contextManager.getRulesOfType(2);
		
		if (currentLocation != null) {
			for (Iterator iterator = locationRules.iterator(); iterator.hasNext();) {
				Rule rule = (Rule) iterator.next();
				float ruleLatitude = rule.getFloat("ruleLocationLatitude");
				float ruleLongitude = rule.getFloat("ruleLocationLongitude");
				// Values outside the degree range are stored in micro-degrees
				if (ruleLatitude < -90 || ruleLatitude > 90) {
					// For example, 48137154 becomes 48.137154.
					ruleLatitude = ruleLatitude / 1E6f;
				}
				if (ruleLongitude < -180 || ruleLongitude > 180) {
					ruleLongitude = ruleLongitude / 1E6f;
				}
				ContextualLocation ruleLocation = new ContextualLocation("null");
				ruleLocation.setLatitude(ruleLatitude);
				ruleLocation.setLongitude(ruleLongitude);
				float distance = currentLocation.distanceTo(ruleLocation);
				if (distance < minDistance) {
					minDistance = distance;
					nearestLocationRule = ruleLocation;
				}
			}
		}
		return nearestLocationRule;
	}

	/**
	 * Returns the last entry, which under addLocation's ordering has the earliest time.
	 */
	private ContextualLocation getLatestLocation() {
		if (recentLocations.size() > 0) {
			return (ContextualLocation)recentLocations.get(recentLocations.size()-1);
		}
		return null;
	}
	
	/**
	 * Returns the first entry, which under addLocation's ordering has the latest time; init()
	 * treats it as the best fix.
	 */
	private ContextualLocation getOldestLocation() {
		if (recentLocations.size() > 0) {
			return (ContextualLocation)recentLocations.get(0);
		}
		return null;
	}
	
	/**
	 * The Handler binds to the constructing thread's Looper, so the monitor has to be built on a
	 * thread that has one. A priority of 2 is what getType() returns.
	 */
	private void init2()
	{
		priority = 2;
		recentLocations = new ArrayList();
		handler = new Handler();
		locationManager = (LocationManager) getSystemServiceByName(Context.LOCATION_SERVICE);

		locationManager.addNmeaListener(nmeaListener);

		powerManager = (PowerManager) getSystemServiceByName(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wifiContextWakeLock");
	}
	
	/**
	 * The result defaults to moving. With two or more entries, the check runs only once the last
	 * entry is over 10 minutes old. Each entry under 10 minutes old is then measured from the
	 * first entry: any beyond 50 m means moving, all within 50 m means still, and none recent
	 * means moving. For example, entries 1, 5 and 15 minutes old, with the 5-minute one 30 m from
	 * the first, give still. With a single entry and a lastLocation, the result is still only when
	 * isSameLocation rejects the pair and they lie within 50 m.
	 */
	private boolean isMoving()
	{
		boolean moving = true;
		trimOldLocations();
		if (recentLocations.size() > 1) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - getLatestLocation().getTime() > MIN_LOCATION_AGE_MINUTES * 60 * 1000) {
				int recentCount = 0;
				for (Iterator iterator = recentLocations.iterator(); iterator.hasNext();) {
					ContextualLocation loc = (ContextualLocation) iterator.next();
					ContextualLocation oldLocation = (ContextualLocation) getOldestLocation();
					float distance = oldLocation.distanceTo(loc);
					if (currentTime - loc.getTime() < MIN_LOCATION_AGE_MINUTES * 60 * 1000) {
						recentCount++;
						if (distance > 50) {
							moving = true;
							break;
						} else {
							moving = false;
						}
					}
				}
				if (recentCount == 0) {
					moving = true;
				}
			}
		} else if (recentLocations.size() == 1 && lastLocation != null) {
			if (LocationUtils.isSameLocation((Location) recentLocations.get(0), lastLocation) == false) {
				moving = (lastLocation.distanceTo((Location) recentLocations.get(0)) - 50 > 0);
			} else {
				moving = true;
			}
		} else {
			moving = true;
		}
		return moving;
	}
	
	final void scheduleNextCheck()
	{
		
		// A disabled or passive monitor keeps its current schedule and mode.
		if (enabled == false || mode == LocationUpdateMode.PASSIVE) {
			return;
		}
		LocationUpdateMode targetMode = LocationUpdateMode.NONE;
		if (isMoving() == true) {
			if (mode == LocationUpdateMode.SLOW) {
				log("Monitor more quickly due to detection of movement");
			}
			targetMode = LocationUpdateMode.FAST;
		} else {
			if (mode == LocationUpdateMode.FAST) {
				log("Monitor more slowly due to lack of movement");
			}
			targetMode = LocationUpdateMode.SLOW;
			if (mode == LocationUpdateMode.SLOW) {
				// A still result while already slow increments the count, and a still result from
				// any other mode resets it. A moving result leaves it unchanged, because mode is
				// only updated at the end.
				slowCount++;
			} else {
				slowCount = 0;
			}
		}
		float minDistance = Float.MAX_VALUE;
		if (findNearestRuleLocation() != null) {
			minDistance = init().distanceTo(findNearestRuleLocation());
			// A nearest rule more than 20 km away turns both fast and slow into DELAYED.
			if (minDistance > 20000) {
				targetMode = LocationUpdateMode.DELAYED;
			}
		}
			
		switch (LocationUpdateMode.forOrdinal(targetMode.ordinal())) {
			case FAST:
				nextCheckTime = FAST_UPDATE_INTERVAL + SystemClock.elapsedRealtime();
				break;
			case SLOW:
				if (slowCount >= 6) {
					nextCheckTime = 30 * 60 * 1000 + SystemClock.elapsedRealtime();
					
				} else {
					nextCheckTime = SLOW_UPDATE_INTERVAL + SystemClock.elapsedRealtime();
				}
				break;
			// 13.888889 m/s is 50 km/h. With 25 km beyond the base radius, 25000 / 13.888889 =
			// 1800 s, which already reaches the 30-minute cap.
			case DELAYED:
				// Time to reach the nearest rule at 50 km/h, capped at 30 minutes
				nextCheckTime = Math.min(30 * 60 * 1000, (long) ((minDistance - LocationRule.baseRadius) / 13.888889f * 1000.0f))
						+ SystemClock.elapsedRealtime();
				break;
			default:
				break;
		}
		
		Date date = new Date(nextCheckTime - SystemClock.elapsedRealtime() + System.currentTimeMillis());
		log("doing next check at: " + date.getHours() + ":" + (date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes()) + ":"
				+ (date.getSeconds() < 10 ? "0" + date.getSeconds() : date.getSeconds()));
		mode = targetMode;
		
		String modeName = "";
		switch (LocationUpdateMode.forOrdinal(mode.ordinal())) {
			case FAST:
				modeName = "Fast";
				break;
			case SLOW:
				modeName = "Slow";
				break;
			case DELAYED:
				modeName = "Delayed";
				break;
			case NONE:
				modeName = "None";
				break;
			default:
				break;
		}
		log("Current MonitoringMode is: " + modeName);
	}
	
	@Override
	public boolean isAvailable() {
		List<String> locationProviders = locationManager.getProviders(true);
		// With no enabled provider, or only the passive one, the monitor is unavailable. Otherwise
		// at least one provider has to pass isProviderUsable.
		if (locationProviders.size() == 0 || (locationProviders.size() == 1 && locationProviders.get(0) == LocationManager.PASSIVE_PROVIDER))
			return false;
		for (String provider : locationProviders) {
			if (isProviderUsable(provider)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void refresh() {
		log("onAlarm()");
		requestLocation();
		// When requestLocation started nothing, stopSearching removes any leftover timeout and
		// update request and releases the wake lock.
		if (!searching && mode != LocationUpdateMode.PASSIVE) {
			stopSearching();
		}
	}
	
	@Override
	public void stop() {
		// onDisabled needs locationManager and handler, so it runs before they are set to null.
		// The removeUpdates call after it cancels the passive request that onDisabled makes.
		super.stop();
		
		onDisabled();
		locationManager.removeUpdates(locationListener);
		locationManager = null;
		recentLocations.clear();
		handler = null;
		powerManager = null;
	} 
	
	public void searchLocation(boolean override) {
		long currentTime = SystemClock.elapsedRealtime();
		// Nothing happens while the monitor is disabled or while a search is in progress.
		if (enabled && !searching) {
			if (isAvailable()) {
				
				ContextualLocation result = null;
				for (Iterator iterator = recentLocations.iterator(); iterator.hasNext();) {
					ContextualLocation loc = (ContextualLocation) iterator.next();
					log("searching for location with matching wifi");
					if (loc.wifiInfo != null) {
						Rule rule = new Rule(4);
						rule.put("ruleWifiBssid", loc.wifiInfo.bssid);
						float score = contextManager.scoreRule(rule).weight;
						// A stored fix is reused only when its BSSID scores at least 0.75 as a
						// type-4 rule and LocationUtils.isBetterLocation(loc, null) holds. The
						// first such entry, newest first, wins.
						if (score >= 0.75f) {
							boolean accept = false;
							if (LocationUtils.isBetterLocation(loc, null)) {
								accept = true;
							}
							if (accept) {
								log("found location with matching wifi: " + loc.getLatitude() + ", " + loc.getLongitude() + ", " + loc.wifiInfo.ssid
										+ ", from " + loc.getProvider());
								result = loc;
								break;
							}
						}
					}
				}

				if (result != null) {
					// The copy keeps the position and Wi-Fi data but takes the current time, so it
					// enters the list at the front. last cannot be null here, because result came
					// from the non-empty list.
					ContextualLocation newFix = new ContextualLocation(result);
					newFix.setTime(System.currentTimeMillis());
					// Compared with the best fix from before it is added (init() would start this search again).
					ContextualLocation last = getOldestLocation();
					addLocation(newFix);
					if (newFix.getTime() > last.getTime() && newFix.distanceTo(last) > 100) {
						notifyContextChanged(2);
					}
					scheduleNextCheck();
					return;
				} else {
					// Without override, a search starts only when the time is more than 1 s past
					// nextCheckTime. With nextCheckTime at 120000, a call at 120500 returns and
					// one at 121500 goes ahead.
					if (override == false && (currentTime - nextCheckTime) <= 1000) {
						return;
					}

					acquireWakeLock();
					searching = true;
					lastSearchTime = currentTime;
					// Removing any earlier post first keeps a single pending timeout, which fires
					// two minutes after the search starts.
					handler.removeCallbacks(timeoutTask);
					handler.postDelayed(timeoutTask, FAST_UPDATE_INTERVAL);
					boolean searchNetwork = false;
					boolean searchGps = false;
					
					if (isProviderUsable(LocationManager.NETWORK_PROVIDER)) {
						log("Getting new location with network...");
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
						searchNetwork = true;
					}
					// GPS is skipped when the network is used, shouldRun() is false and the sensitivity is at most 0.2
					boolean useGps = !searchNetwork || shouldRun() || scale2 > 0.2f;
					if (isProviderUsable(LocationManager.GPS_PROVIDER) && useGps) {
						log("Getting new location with gps...");
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
						searchGps = true;
					}
					// When neither provider started, stopSearching releases the wake lock taken
					// above.
					if (searchNetwork == false && searchGps == false) {
						contextManager.enableContextFeature(2);
						log("Cancelled getting a new location");
						stopSearching();
					}
				}
				
			} else {
				contextManager.enableContextFeature(2);
			}
		}
	}

	@Override
	public void release() {
		log("update");
		// Passing true bypasses the nextCheckTime gate in searchLocation.
		searchLocation(true);
	}

	/**
	 * Not run by the constructor, which calls ContextMonitor's private init(). It uses the first
	 * list entry. With an empty list it takes the system's last known network fix when
	 * LocationUtils.isBetterLocation(net, gps) holds, and the GPS fix otherwise; lastLocation is
	 * kept only when that choice is null. A fix that is null, over 10 minutes old or 100 m or
	 * worse in accuracy triggers a forced search but is still returned, so callers can receive
	 * null or stale fixes.
	 */
	public ContextualLocation init()
	{
		ContextualLocation bestLocation = (ContextualLocation) getOldestLocation();
		if (bestLocation == null) {
			bestLocation = lastLocation;
			Location netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (LocationUtils.isBetterLocation(netLocation, gpsLocation) == false) {
				netLocation = gpsLocation;
			}
			if (netLocation != null) {
				bestLocation = new ContextualLocation(netLocation);
			}
		}
		if (bestLocation != null) {
			long age = (System.currentTimeMillis() - bestLocation.getTime()) / 1000;
			log("Best location: " + bestLocation.getLatitude() + ", " + bestLocation.getLongitude() + ", " + bestLocation.getAccuracy() + "m, " + age + "s old, from "
					+ bestLocation.getProvider());
		}
		if (isValidLocation(bestLocation) == false) {
			if (bestLocation != null) {
				log("Need a better location, best location: " + bestLocation.getAccuracy() + "m, " + (System.currentTimeMillis() - bestLocation.getTime()) / 1000
						+ "s");
			} else {
				log("Need a better location, best location: null");
			}
			searchLocation(true);
		}
		return bestLocation;
	}

	public void requestLocation()
	{
		searchLocation(false);
	}

	/**
	 * Makes the fix the monitor's last known location, which init() falls back to, and logs it.
	 * Signalling a change of context 2 is left to the caller.
	 */
	final void publishLocation(ContextualLocation location)
	{
		lastLocation = location;
		log("Location: " + location.getLatitude() + ", " + location.getLongitude() + ", " + location.getAccuracy() + "m, from " + location.getProvider());
	}
	

	@Override
	protected void onDisabled()
	{
		// Stops active updates and the timeout, and clears searching so that the wake lock can be
		// released. It then switches to passive updates.
		locationManager.removeUpdates(locationListener);
		handler.removeCallbacks(timeoutTask); 
		searching = false;
		releaseWakeLock();
		requestPassiveUpdates();
	}
	
	@Override
	protected void onEnabled()
	{
		super.onEnabled();
		// When no provider is usable, the enabled flag stays set but the monitor drops to passive
		// mode.
		if (isAvailable() == false) {
			contextManager.enableContextFeature(2);
			onDisabled();
		} else {
			mode = LocationUpdateMode.NEW;
			requestLocation();
		}
	}
	
	protected void acquireWakeLock()
	{
		log("locking...");
		try {
			// A failure to acquire the lock is logged and swallowed, so the search goes ahead
			// without it.
			wakeLock.acquire();
			log("locked");
		} catch (Exception e) {
			log(e.getMessage());
			e.printStackTrace();
		}
	}

	protected void releaseWakeLock()
	{
		log("unlocking...");
		// Skipped while a search is marked active, so callers have to clear searching first.
		if (searching == true || wakeLock == null || wakeLock.isHeld() == false) {
			return;
		}
		wakeLock.release();
		log("unlocked");
	}

	/**
	 * A Location that can carry the Wi-Fi network seen when it was taken. The copy constructor
	 * shares the same WifiNetwork object rather than copying it.
	 */
	public static class ContextualLocation extends Location
	{
		public WifiNetwork wifiInfo = null;
		
		public ContextualLocation(Location other) {
			super(other);
		}
		
		public ContextualLocation(ContextualLocation other) {
			super(other);
			this.wifiInfo = other.wifiInfo;
		}

		public ContextualLocation(String provider) {
			super(provider);
		}
	}
	
}
