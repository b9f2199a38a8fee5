/*
 * Maps clicks to flipper steps by view id: ids 99 and 100 call scroll(true), 101 and 102 call
 * scroll(false), and any other id is ignored.
 */
package com.obsadex.android.guopi.schedule;

import android.view.View;

class SpeedClickListener implements View.OnClickListener
{
    final SpeedFlipperView owner;
	
	SpeedClickListener(SpeedFlipperView ownerView) {
	  this.owner = ownerView;
	}
	
    @Override
    public void onClick(View v)
    {
        if (v.getId() == 99 || v.getId() == 100)
            owner.scroll(true);
        else if (v.getId() == 101 || v.getId() == 102)
            owner.scroll(false);
    }
}
