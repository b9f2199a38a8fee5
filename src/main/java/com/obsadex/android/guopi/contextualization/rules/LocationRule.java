/*
 * Scores how close the device is to the points in the given rules. The current location comes from
 * the first LocationContextMonitor among the monitors registered under flag 2. Each rule with a
 * point earns a weight that falls linearly from 1 at zero distance to 0 at baseRadius plus the
 * rule's radius, and the best weight across rules is kept. Without a monitor or a location, no
 * rule is checked.
 */
package com.obsadex.android.guopi.contextualization.rules;

import android.location.Location;

import com.obsadex.android.common.LocationUtils;
import com.obsadex.android.guopi.contextualization.ContextManager;
import com.obsadex.android.guopi.contextualization.Rule;
import com.obsadex.android.guopi.contextualization.ScoreEntry;
import com.obsadex.android.guopi.contextualization.interfaces.RefreshableMonitor;
import com.obsadex.android.guopi.contextualization.monitors.LocationContextMonitor;
import com.obsadex.android.guopi.contextualization.monitors.LocationContextMonitor.ContextualLocation;

import java.util.ArrayList;

public class LocationRule extends AbstractRule {
	/**
	 * Public and static, so one change affects every instance; it is added to each rule's radius,
	 * in metres, the unit distanceTo returns.
	 */
	public static float baseRadius = 5000;
	
	public LocationRule(ContextManager contextManager) {
		super(contextManager);
		initialize();
	}
	
	private void initialize() {
		// This is the same bit that parseTypeFlags gives for "Location".
		type2 = 2;
		cacheable = false;
	}
	
	@Override
	public ScoreEntry evaluateAll(ArrayList<Rule> rules) {
		ScoreEntry scoreEntry = new ScoreEntry();
		scoreEntry.type = type2;
		
		LocationContextMonitor locationContextMonitor = null;
		for (RefreshableMonitor refreshableMonitor : contextManager.getMonitorsByFlag(2)) {
			if (refreshableMonitor instanceof LocationContextMonitor) {
				locationContextMonitor = (LocationContextMonitor)refreshableMonitor;
				break;
			}
		}
		
		ContextualLocation contextualLocation = null;
		if (locationContextMonitor != null) {
			contextualLocation = locationContextMonitor.init();
		}
		
		if (contextualLocation != null) {
			log("Current location: " + contextualLocation.getLatitude() + ", " + contextualLocation.getLongitude());
			
			for (Rule rule : rules) {
				int ruleLocationLatitude = rule.getInt("ruleLocationLatitude");
				int ruleLocationLongitude = rule.getInt("ruleLocationLongitude");
				float ruleLocationRadius = rule.getInt("ruleLocationRadius");
				
				// A rule with a zero latitude or longitude is skipped as having no point.
				if (ruleLocationLatitude != 0 && ruleLocationLongitude != 0) {
					Location location1 = new Location("null");
					location1.setLatitude(LocationUtils.normalizeCoordinate(ruleLocationLatitude));
					location1.setLongitude(LocationUtils.normalizeCoordinate(ruleLocationLongitude));
					float distance = contextualLocation.distanceTo(location1);
					log("Distance to: " + LocationUtils.normalizeCoordinate(ruleLocationLatitude) + ", " + LocationUtils.normalizeCoordinate(ruleLocationLongitude) + " is: " + distance + " meters");
					if (distance < baseRadius+ruleLocationRadius) {
						// E.g. radius 1000 and distance 3000 give (5000+1000-3000)/(1000+5000) =
						// 0.5; at a distance of 6000 or more the else branch runs.
						float scoreWeight = (baseRadius+ruleLocationRadius - distance) / (ruleLocationRadius + baseRadius);
						
						if (scoreWeight > scoreEntry.weight) {
							scoreEntry.weight = scoreWeight;
						}
					} else {
						// An out-of-range rule scores 0 and keeps any match found by an earlier rule,
						// so rule order does not affect the result.
						scoreEntry.weight = Math.max(scoreEntry.weight, 0.0f);
					}
				}
			}
		}
		
		log("Score: " + scoreEntry.weight);
		
		return scoreEntry;
	}
}
