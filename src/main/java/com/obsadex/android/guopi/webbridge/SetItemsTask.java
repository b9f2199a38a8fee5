/*
 * Runnable that passes its stored LinkItem array, as given, to the owner's
 * dispatchPromptDestinations.
 */
package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.model.LinkItem;

class SetItemsTask implements Runnable {

	final UIInterface owner;

	private final LinkItem[] inputText;

	SetItemsTask(UIInterface owner, LinkItem[] inputText ) {

		this.owner = owner;

		this.inputText = inputText;	
	}

	public void run(){

		owner.dispatchPromptDestinations(inputText);
	}

}
