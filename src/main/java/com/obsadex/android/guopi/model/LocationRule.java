/*
 * Location trigger for a context rule: holds a point and a name, writes latitude and longitude
 * from the point's X and Y, and labels a rule entry with the name. Setting either the point or the
 * name marks the rule as no longer using the current location.
 */
package com.obsadex.android.guopi.model;

import com.obsadex.android.common.Point3D;

public class LocationRule implements Rule {

	private boolean   useCurrent    = true;
	private Point3D   location;
	private String    locationName  = "";
	
	public LocationRule(){
		initDefault();
	}
	
	/**
	 * useCurrent is set back to true after setLocation, because setLocation clears it.
	 */
	private void initDefault() {
		setLocation(new Point3D(0, 0));
		useCurrent = true;
	}

	public void setLocation(Point3D location) {
		this.location = location;
		useCurrent    = false;
	}
	
	@Override
	public void writeTo(com.obsadex.android.guopi.contextualization.Rule ruleInfo) {
		if(getLocation()!=null){			
			ruleInfo.put("ruleLocationLatitude", getLocation().getX());
			ruleInfo.put("ruleLocationLongitude", getLocation().getY());
		}
	}
	
	public void applyTo(RuleEntry rule) {
		// A null or empty name gives the fixed label My Location.
		if(getLocationName()==null||getLocationName().contentEquals("")){
			rule.setLabel("My Location");
		} else {
			rule.setLabel(getLocationName());
		}
	}
	
	public void setLocationName(String description) {
		locationName = description;
		useCurrent = false;
	}
	
	@Override
	public boolean isActive() {
		boolean enabled = false;
		if(isUsingCurrent()){
			enabled = false;
		} else if(getLocation()==null) {
			enabled = false;
		} else if(getLocation()!=null){
			// A zero X or Y counts as unset, so the default point (0, 0) is never active.
			if(getLocation().getX()==0||getLocation().getY()==0){
				enabled = false;
			} else {
				enabled = true;
			}		
		}
		return enabled;
	}

	public String getLocationName() {
		return locationName;
	}

	public Point3D getLocation() {
		return location;
	}

	public boolean isUsingCurrent() {	
		return useCurrent;
	}
	
}
