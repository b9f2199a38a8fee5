/*
 * Runnable that passes its stored string to the owner's showSelectDialog, but only while the
 * owner's host is non-null.
 */
package com.obsadex.android.guopi.webbridge;

class ForwardStringTask implements Runnable {

	final UIInterface owner;
	
	private final String displayName;
	
	ForwardStringTask(UIInterface owner, String json){
		
		this.owner = owner;
		
		this.displayName = json;
			
	}	

	public void run(){

		if(owner.host != null){

			owner.showSelectDialog( displayName );

		}						
	}

}
