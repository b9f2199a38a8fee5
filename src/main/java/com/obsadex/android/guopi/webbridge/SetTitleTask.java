/*
 * Runnable that sets the title through the owner's InterfaceAdapter.setTitle2, or logs when there
 * is no adapter. The text is passed on without any null or empty check.
 */
package com.obsadex.android.guopi.webbridge;

import android.util.Log;

class SetTitleTask implements Runnable {

	final UIInterface owner;

	private final String inputText;

	SetTitleTask(UIInterface owner, String inputText ){

		this.owner = owner;

		this.inputText = inputText;	
	}

	public void run(){

		InterfaceAdapter delegate = owner.getInterfaceAdapter();

		if(delegate != null){

			delegate.setTitle2(inputText);

		}else{
			Log.d("GuopiDebug.UIInterface", "InterfaceAdapter.setTitle not supported by:"+owner.getInterfaceAdapter());

		}

	}

}
