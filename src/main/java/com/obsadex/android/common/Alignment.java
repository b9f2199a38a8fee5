/*
 * Three horizontal alignment values; TextDrawer tests only for CENTER.
 */
package com.obsadex.android.common;

public enum Alignment
{
	LEFT,RIGHT,CENTER
}
