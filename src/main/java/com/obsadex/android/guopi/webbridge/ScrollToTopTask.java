/*
 * Runnable that asks the owner's InterfaceAdapter to scroll to the top. When the owner has no
 * adapter, it logs the fact instead.
 */
package com.obsadex.android.guopi.webbridge;

import android.util.Log;

class ScrollToTopTask implements Runnable {
	
	
	
	final UIInterface owner;

	
	ScrollToTopTask(UIInterface owner){
		
		this.owner = owner;		

	}
		
	
	public void run(){
		
		InterfaceAdapter delegate = owner.getInterfaceAdapter();	
		
		if(delegate != null){

			delegate.scrollToTop();

		}else{
			Log.d("GuopiDebug.UIInterface", "InterfaceAdapter.top not supported by:"+owner.getInterfaceAdapter());

		}						
	}


}
