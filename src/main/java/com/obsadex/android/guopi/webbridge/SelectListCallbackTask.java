/*
 * Runnable that calls the page's guopi.selectlist_callback function when that function is defined.
 * Exceptions from loadUrl are printed rather than rethrown.
 */
package com.obsadex.android.guopi.webbridge;

class SelectListCallbackTask implements Runnable {
	
	
	
	final UIInterface owner;

	
	SelectListCallbackTask(UIInterface owner){
		
		this.owner = owner;		

	}
		
	
	public void run(){
		
						
		try{
			
			owner.webView.loadUrl("javascript:"
					+"if((window.guopi!=null) && (window.guopi.selectlist_callback!=null) && (" 
					+"typeof window.guopi.selectlist_callback != 'undefined'))" 
					+ "window.guopi.selectlist_callback();");
			
		}catch(Exception e){

			e.printStackTrace();
			

		}		
	}

}
