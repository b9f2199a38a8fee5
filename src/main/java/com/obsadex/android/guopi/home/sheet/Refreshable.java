/*
 * Views that can be asked to refresh; OverlayOptions calls refresh when given such a view.
 */
package com.obsadex.android.guopi.home.sheet;

public abstract interface Refreshable
{
	public abstract void refresh ();
}
