/*
 * Runnable posted by WidgetLifecycleDispatcher.initialize. It asks the lifecycle host to
 * initialize the widget and skips the call when the host is not a LifeCycleHost.
 */
package com.obsadex.android.guopi.webbridge;

class WidgetInitTask implements java.lang.Runnable {
	
	private final WidgetLifecycleDispatcher owner;
	
	
	WidgetInitTask(WidgetLifecycleDispatcher owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {

		LifeCycleHost callback = owner.getHost();

		if(callback != null){									
			
			callback.initWidget();			
		}

	}
	
	

}
