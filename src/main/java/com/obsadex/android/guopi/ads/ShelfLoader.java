/*
 * Runnable that asks a LaunchableAppShelfView to redraw one icon item. It prints any exception so
 * the thread running it carries on, then drops its reference to the item.
 */
package com.obsadex.android.guopi.ads;

import com.obsadex.android.guopi.home.content.IconItem;

class ShelfLoader implements Runnable {

    final LaunchableAppShelfView shelf;
    private IconItem item;

    public ShelfLoader(LaunchableAppShelfView shelf, IconItem item) {
        this.shelf = shelf;
        this.item = item;
    }

    @Override
    public void run() {
    	try {
	    	shelf.postRedraw(item, 0);
    	} catch (Exception e){
    		e.printStackTrace();
    	}
    	item = null;
    }
}
