/*
 * A fully transparent view that reports every touch event as handled, so the touch stops here.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class TouchBlockerView extends View {

	public TouchBlockerView (Context context) {
		super(context);
        setBackgroundColor(Color.argb(0, 0, 0, 0));		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
