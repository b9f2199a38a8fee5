/*
 * Long-clicking an ImageButton with id 100 calls scroll(true) and id 101 calls scroll(false). True
 * is returned for every id, consuming the event, and a view that is not an ImageButton fails the
 * cast.
 */
package com.obsadex.android.guopi.schedule;

import android.view.View;
import android.widget.ImageButton;

class SpeedLongClickListener implements View.OnLongClickListener{
	final SpeedFlipperView owner;
	
	SpeedLongClickListener(SpeedFlipperView ownerView) {
	  this.owner = ownerView;
	}
	
	@Override
	public boolean onLongClick(View v) {
        ImageButton button=(ImageButton)v;
        if(button.getId() == 100)
		    owner.scroll(true);
        else if(button.getId() == 101)
            owner.scroll(false);       
        return true;
	}
}
