/*
 * Runnable that shows its stored text through the owner's InterfaceAdapter.setText. Null or empty
 * text, or a missing adapter, results in no call and no log.
 */
package com.obsadex.android.guopi.webbridge;

class ShowTextTask implements Runnable {


	final UIInterface owner;

	private final String inputText;

	ShowTextTask(UIInterface owner, String inputText ){


		this.owner = owner;

		this.inputText = inputText;	
	}

	public void run(){

		InterfaceAdapter delegate = owner.getInterfaceAdapter();


		if(delegate != null){

			if(inputText != null && !inputText.contentEquals("")){

				if (delegate != null){	
					delegate.setText(inputText);
				}	
			}

		}
	}
}
