/*
 * Runnable that passes its stored action text, JSON data and target window to the owner's
 * InterfaceAdapter through setActionButtonWithTarget. When there is no adapter it logs instead.
 * Unlike SetActionPairTask, it passes null or empty values through unchanged.
 */
package com.obsadex.android.guopi.webbridge;

import android.util.Log;

class SetActionButtonTask implements Runnable {

	final UIInterface owner;
	
	private final String actionText;
	
	private final String actionJSON;
	
	private final String targetWindow;		
	
	
	
	SetActionButtonTask(UIInterface owner, String inputText, String json, String target){
		
		this.owner = owner;
		
		this.actionText = inputText;
		
		this.actionJSON = json;
		
		this.targetWindow = target;
			
	}
	
	
	public void run(){
		
		InterfaceAdapter delegate = owner.getInterfaceAdapter();	
		
		if(delegate != null){

			if (delegate != null){	
				delegate.setActionButtonWithTarget(actionText, actionJSON, targetWindow);
			}	
		}else{
			Log.d("GuopiDebug.UIInterface", "InterfaceAdapter.setActionButton not supported by:"+owner.getInterfaceAdapter());

		}	
						
	}

}
