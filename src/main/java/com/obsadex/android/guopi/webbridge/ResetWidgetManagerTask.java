/*
 * Runnable that triggers click on the ButtonClickController instance obtained through
 * getInstanceWithoutButton.
 */
package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.core.ButtonClickController;

class ResetWidgetManagerTask implements Runnable {

	final UIInterface owner;

	ResetWidgetManagerTask(UIInterface owner){

		this.owner = owner;
		
	}


	public void run(){

		ButtonClickController.getInstanceWithoutButton().click();
			
	}
}
