/*
 * Runnable posted by WidgetLifecycleDispatcher.refresh. It asks the lifecycle host to refresh the
 * widget and does nothing when the host is not a LifeCycleHost.
 */
package com.obsadex.android.guopi.webbridge;

class RefreshTask implements  java.lang.Runnable {
	
		
	private final WidgetLifecycleDispatcher owner;
	
	
	RefreshTask(WidgetLifecycleDispatcher owner){
		
		this.owner = owner;
	}
	
	@Override
	public void run() {

		LifeCycleHost callback = owner.getHost();

		if(callback != null){									
			
			callback.refreshWidget();			
		}

	}
	
	

}
