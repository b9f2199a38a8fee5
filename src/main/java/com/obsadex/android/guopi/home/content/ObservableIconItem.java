/*
 * Icon item whose events can have callbacks registered and unregistered.
 */
package com.obsadex.android.guopi.home.content;

public interface ObservableIconItem extends IconItem
{
	public void addListener(ItemCallback callback);
	public void removeListener(ItemCallback callback);
}
