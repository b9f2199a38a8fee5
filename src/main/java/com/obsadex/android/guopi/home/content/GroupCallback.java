/*
 * Notified with an IconGroup whenever that group changes.
 */
package com.obsadex.android.guopi.home.content;

public interface GroupCallback 
{
	public void onGroupChanged(IconGroup group);
}
