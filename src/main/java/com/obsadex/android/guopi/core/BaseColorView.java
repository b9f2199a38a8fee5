/*
 * Paints its whole area opaque black on every draw, whatever the protected color and margin fields
 * hold.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class BaseColorView extends View {
	
	/**
	 * Colors are packed ARGB ints with alpha in the top byte, so 0x28 gives a mostly transparent
	 * color, 0x00 a fully transparent one and 0xff an opaque one.
	 */
	protected int colorPrimary = 0x280072FF;
	protected int colorSecondary = 0x000072FF;
	protected int colorAccent = 0x000E0A16;
	protected int colorShadow = 0xff0e0a16;
	
	protected int marginLeft = 0;
	protected int marginTop = 0;
	

	public BaseColorView(Context context) {
		super(context);
		init();
	}

	private void init() {
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xff000000);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {		
		super.onLayout(changed, left, top, right, bottom);
	}	
	

	
}
