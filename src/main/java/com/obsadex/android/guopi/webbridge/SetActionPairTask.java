/*
 * Runnable that sets the action button's text and JSON data on the owner's InterfaceAdapter. When
 * no adapter is available it logs instead.
 */
package com.obsadex.android.guopi.webbridge;

import android.util.Log;

class SetActionPairTask implements Runnable {

	final UIInterface owner;
	
	private final String actionText;
	
	private final String actionJSON;		
	
	
	
	SetActionPairTask(UIInterface owner, String inputText, String json){
		
		this.owner = owner;
		
		this.actionText = inputText;
		
		this.actionJSON = json;
			
	}
	
	
	public void run(){
		
		InterfaceAdapter delegate = owner.getInterfaceAdapter();	
		
		if(delegate != null){

			// A null or empty text or JSON skips the call.
			if(actionText != null && actionJSON != null && !actionText.contentEquals("") && !actionJSON.contentEquals("")){
				if (delegate != null){	
					delegate.setActionButton(actionText, actionJSON);
				}	
			}
		}else{
			// The message reads the adapter again, so in this branch it records null.
			Log.d("GuopiDebug.UIInterface", "InterfaceAdapter.setActionButton not supported by:"+owner.getInterfaceAdapter());

		}	
						
	}

}
