/*
 * Runnable that forwards its stored flag to the owner's dispatchShowLoading. The field named
 * inputText holds that boolean.
 */
package com.obsadex.android.guopi.webbridge;

class SetBooleanTask implements Runnable {


	final UIInterface owner;

	private final boolean inputText;

	SetBooleanTask(UIInterface owner, boolean inputText ){


		this.owner = owner;

		this.inputText = inputText;	
	}


	public void run(){

		owner.dispatchShowLoading(inputText);
	}

}
