/*
 * Receives an event from an observable icon item, along with that item.
 */
package com.obsadex.android.guopi.home.content;

public interface ItemCallback 
{
	void onItemEvent(ObservableIconItem item);
}
