/*
 * Scores the Wi-Fi networks the monitor reports against the identifiers in the rules. It uses the
 * first WifiContextMonitor registered under flag 4 and runs only when Wi-Fi is enabled. A network
 * matches if any rule names its BSSID, SSID or MAC address (ignoring case) or a piece of its SSID.
 * The best match wins: 1.0 if connected, 0.75 if available, else 0.5. With no monitor, Wi-Fi off
 * or a null list, the weight is left as ScoreEntry sets it.
 */
package com.obsadex.android.guopi.contextualization.rules;

import com.obsadex.android.guopi.contextualization.ContextManager;
import com.obsadex.android.guopi.contextualization.Rule;
import com.obsadex.android.guopi.contextualization.ScoreEntry;
import com.obsadex.android.guopi.contextualization.interfaces.RefreshableMonitor;
import com.obsadex.android.guopi.contextualization.monitors.WifiContextMonitor;
import com.obsadex.android.guopi.contextualization.monitors.WifiNetwork;

import java.util.ArrayList;

public class WifiRule extends AbstractRule {
	public WifiRule(ContextManager contextManager) {
		super(contextManager);
		initialize();
	}
	
	private void initialize() {
		// This is the same bit that parseTypeFlags gives for "Wi-Fi".
		type2 = 4;
	}
	
	@Override
	public ScoreEntry evaluateAll(ArrayList<Rule> rules) {
		ScoreEntry scoreEntry = new ScoreEntry();
		scoreEntry.type = type2;
		
		WifiContextMonitor wifiContextMonitor = null;
		for (RefreshableMonitor refreshableMonitor : contextManager.getMonitorsByFlag(4)) {
			if (refreshableMonitor instanceof WifiContextMonitor) {
				wifiContextMonitor = (WifiContextMonitor)refreshableMonitor;
				break;
			}
		}
		if (wifiContextMonitor != null && wifiContextMonitor.isWifiEnabled() == true) {
			ArrayList<WifiNetwork> wifiNetworks = wifiContextMonitor.init();
			if (wifiNetworks != null) {
				// Stays 0 if the list is empty or no network matches.
				float scoreWeight = 0; //start with low score but gets higher if better match
				for (WifiNetwork wifiNetwork : wifiNetworks) {
					boolean ruleMatch = false;
					// Each break below ends the rule loop for this network only, since one match
					// is enough; a rule with none of the four keys never matches.
					for (Rule rule : rules) {
						if (rule.containsKey("ruleWifiBssid") == true) {
							String ruleValue = rule.getString("ruleWifiBssid");
							// The != "" checks on BSSID, SSID and MAC compare references, so an
							// empty value from a different string instance still goes on to the
							// comparison; an empty SsidContains value is skipped.
							if (ruleValue != "" && wifiNetwork.bssid != null) {
								if (wifiNetwork.bssid.equalsIgnoreCase(ruleValue) == true) {
									ruleMatch = true;
									break;
								}
							}
						}
						
						if (rule.containsKey("ruleWifiSsid") == true) {
							String ruleValue = rule.getString("ruleWifiSsid");
							if (ruleValue != "" && wifiNetwork.ssid != null) {
								if (wifiNetwork.ssid.equalsIgnoreCase(ruleValue) == true) {
									ruleMatch = true;
									break;
								}
							}
						}
						
						if (rule.containsKey("ruleWifiMacAddress") == true) {
							String ruleValue = rule.getString("ruleWifiMacAddress");
							if (ruleValue != "" && wifiNetwork.macAddress != null) {
								if (wifiNetwork.macAddress.equalsIgnoreCase(ruleValue) == true) {
									ruleMatch = true;
									break;
								}
							}
						}
						
						if (rule.containsKey("ruleWifiSsidContains") == true) {
							String ruleValue = rule.getString("ruleWifiSsidContains");
							if (!"".equals(ruleValue) && wifiNetwork.ssid != null) {
								if (wifiNetwork.ssid.toLowerCase().indexOf(ruleValue.toLowerCase()) != -1) {
									ruleMatch = true;
									break;
								}
							}
						}
					}
        			
        			// E.g. a rule with SSID "home", a network "Home" that is available and an
        			// unmatched network that is connected score 0.75.
        			if (ruleMatch == true) {
	        			float tempScoreWeight;
	        			if (wifiNetwork.connected == true) {
	        				tempScoreWeight = 1.0f;
        				} else if (wifiNetwork.available == true) {
        					tempScoreWeight = 0.75f;
        				} else {
        					tempScoreWeight = 0.5f;
        				}
    		            
	                    if (tempScoreWeight > scoreWeight) {
	                    	scoreWeight = tempScoreWeight;
	                    }
        			}
        			
        			// Nothing can beat 1.0, so the remaining networks are not checked.
        			if (scoreWeight == 1.0f) {
        				break;
        			}
				}
				
				scoreEntry.weight = scoreWeight;
			}
		}
		
		log("Score: " + scoreEntry.weight);
		
		return scoreEntry;
	}
	
	@Override
	protected void onEnabled() {
		super.onEnabled();
		
		// If the agent reports it is unavailable, the manager is asked to enable feature 4 and
		// onDisabled runs, which here only logs; the enabled field stays true.
		if (isAvailable() == false) {
			contextManager.enableContextFeature(4);
			onDisabled();
		}
	}
}
