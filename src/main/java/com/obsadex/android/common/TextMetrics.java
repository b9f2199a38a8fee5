/*
 * Computes the baseline y that vertically centers a Paint's text on a given center line.
 */
package com.obsadex.android.common;

import android.graphics.Paint;

public class TextMetrics {
	
	public static float getCenteredBaseline(Paint paint, float center) {
		float textBaseline = center + (0.5f * Math.abs(paint.ascent() + paint.descent()));	
		return textBaseline;
	}

}
