/*
 * Listens on narrow toggles: it copies both toggles' checked states into the owner's flags, writes
 * the flags back onto the buttons and recolors them.
 */
package com.obsadex.android.guopi.schedule;

import android.widget.CompoundButton;

class ToggleSyncListener implements CompoundButton.OnCheckedChangeListener {
	
	final SpeedRangeToggleView owner;
	
	ToggleSyncListener(SpeedRangeToggleView speedRangeToggleView) {
		this.owner = speedRangeToggleView;
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
	    this.owner.lowerChecked = false;
	    this.owner.upperChecked = false;
	    
	    if(this.owner.lowerSpeedToggle.isChecked())
	    	this.owner.lowerChecked = true;
	    if(this.owner.upperSpeedToggle.isChecked())
	    	this.owner.upperChecked = true;
	    
	    // Each button gets back the state it already has, so setChecked sees no change and fires
	    // no further callback.
	    this.owner.lowerSpeedToggle.setChecked(this.owner.lowerChecked);
	    this.owner.upperSpeedToggle.setChecked(this.owner.upperChecked);
	    
	    this.owner.updateTextColors();
    }
}
