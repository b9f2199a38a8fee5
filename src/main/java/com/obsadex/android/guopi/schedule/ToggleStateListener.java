/*
 * Listens on the wide speed toggles, tells them apart by their ids 999 and 1000, and recolors the
 * owner's toggles after each change.
 */
package com.obsadex.android.guopi.schedule;

import android.widget.CompoundButton;

class ToggleStateListener implements CompoundButton.OnCheckedChangeListener {
	
	final SpeedRangeToggleView owner;

	ToggleStateListener(SpeedRangeToggleView speedRangeToggleView) {
		this.owner  = speedRangeToggleView;
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
        int id = buttonView.getId();	        
	    if (id == 999) {
	        if (owner.lowerChecked != true) {
	            owner.lowerChecked = false;	            
	        }
	    } 
	    else if (id == 1000) {
	        if (owner.upperChecked != true) {
	            owner.upperChecked = false;
	        }
	    }
	    // Recoloring runs for every id, not only 999 and 1000.
	    this.owner.updateTextColors();
    }
}
