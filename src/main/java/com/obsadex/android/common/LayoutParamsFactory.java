/*
 * Builds plain ViewGroup.LayoutParams: MATCH_PARENT both ways, WRAP_CONTENT both ways, or given
 * sizes, which take pixel values or those same constants.
 */
package com.obsadex.android.common;

import android.view.ViewGroup;

public class LayoutParamsFactory {	
		public static ViewGroup.LayoutParams matchParams()
	{
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	public static ViewGroup.LayoutParams wrapParams()
	{
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public static ViewGroup.LayoutParams sizedParams(int width,int height)
	{
		return new ViewGroup.LayoutParams(width,height);
	}
}
