/*
 * Runnable that hands its stored response to the owner's onSelectResult, but only while the
 * owner's host is non-null.
 */
package com.obsadex.android.guopi.webbridge;

class NotifyStringTask implements Runnable {

	final UIInterface owner;
	
	private final String response;
		
	
	NotifyStringTask(UIInterface owner, String inputText){
		
		this.owner = owner;
		
		this.response = inputText;	
			
	}	
	
	public void run(){
		
		if(owner.host != null){
			
			owner.onSelectResult(response);

		}
	}

	
}
