/*
 * Axis choice: horizontal, vertical or both.
 */
package com.obsadex.android.guopi.home.content;

public enum Orientation 
{
	HORIZONTAL,
	VERTICAL,
	BOTH
}
