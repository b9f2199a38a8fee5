/*
 * Helpers that mix integer ARGB colors: blendColors interpolates all four channels, while
 * mixColors blends RGB by a percentage and returns an opaque color.
 */
package com.obsadex.android.common;

import android.graphics.Color;

public class ColorUtils {
	
	/**
	 * Moves each channel from a toward b by fraction t, so t=0 gives a and t=1 gives b; red 0x00
	 * to 0xff at t=0.5 gives 127.5, rounded to 128.
	 */
	public static int blendColors(int a,int b,float t)
	{
		if(a != b)
		{
			float ab = (a >> 24) & 0xff;
			float rb = (a >> 16) & 0xff;
			float gb = (a >> 8) & 0xff;
			float bb = (a ) & 0xff;
			
			int aa = (b >> 24) & 0xff;
			int ra = (b >> 16) & 0xff;
			int ga = (b >> 8) & 0xff;
			int ba = (b) & 0xff;
			
			ab += (aa - ab) * t;
			rb += (ra - rb) * t;
			gb += (ga - gb) * t;
			bb += (ba - bb) * t;
			
			return (Math.round(ab) << 24) | (Math.round(rb) << 16) | (Math.round(gb) << 8) | Math.round(bb);
		}
		else
		{
			return a;
		}		
	}
	
	/**
	 * factor is the percent taken from b: 25 gives 25% of b plus 75% of a per channel; alpha is
	 * dropped.
	 */
	public static int mixColors(int a,int b,int factor)
	{			
		double sum = (double) factor / 100.0;
		double miniSum = (double) (100 - factor) / 100.0;
		int ra = (a >> 0x10) & 0xff;
		int ga = (a >> 8) & 0xff;
		int ba = (a ) & 0xff;
		int rb = (b >> 0x10) & 0xff;
		int gb = (b >> 8) & 0xff;
		int bb = (b) & 0xff;		
		rb = (int) Math.round((rb * sum) + (ra * miniSum));
		gb = (int) Math.round((gb * sum) + (ga * miniSum));
		bb = (int) Math.round((bb * sum) + (ba * miniSum));
		return Color.rgb(rb, gb, bb);
	}			
}
