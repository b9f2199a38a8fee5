/*
 * Wi-Fi trigger keyed by an SSID, which it writes into a contextualization rule and also uses as
 * the rule entry's label.
 */
package com.obsadex.android.guopi.model;


public class WifiRule implements Rule {
	
	private String   ssid  = "";
	
	/** Alternative SSIDs; any present makes the rule active. */
	private String[] ssids;

	@Override
	public void writeTo(com.obsadex.android.guopi.contextualization.Rule ruleInfo) {
		if(getSsid()!=null&&!getSsid().contentEquals("")){
			ruleInfo.put("ruleWifiSsid", getSsid());
		}
	}
	
	public void applyTo(RuleEntry rule){
		rule.setLabel(getSsid());
	}
	
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	
	/**
	 * Active with a non-empty ssid, or else with a non-empty ssids array even when ssid is empty.
	 */
	@Override
	public boolean isActive() {
		boolean enabled = false;
		if(ssid!=null&&!ssid.contentEquals("")) {
			enabled = true;
		} else if(ssids!=null&&ssids.length>0){
			enabled = true;
		}
		return enabled;
	}
	
	public String getSsid() {
		return ssid;
	}
	
	public boolean isSsidEmpty() {
		return ssid.contentEquals("");
	}

}
