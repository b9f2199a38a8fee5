/*
 * Runnable that sends the owner's stored width, height, grid size and orientation as an object
 * literal to the page's guopi.settings.onLayout handler. The handler is called only if the page
 * defines it.
 */
package com.obsadex.android.guopi.webbridge;

class LayoutScriptTask implements Runnable {

	final WidgetLifecycleDispatcher owner;
	
	LayoutScriptTask(WidgetLifecycleDispatcher owner){
		
		this.owner = owner;		

	}
		
	
	public void run(){
	
		String script = "";
		
		script += "width:"+owner.width+",";
		
		script += "height:"+owner.height+",";
		
		script += "grid_width:"+owner.gridWidth+",";
		
		script += "grid_height:"+owner.gridHeight+",";
		
		script += "orientation:'"+owner.orientation+"',";
		
		
		
		if(owner.webView != null){
			

			// For example, width 320 and height 480 give an argument that begins
			// {width:320,height:480,. The orientation entry keeps its trailing comma.
			script =  "javascript:"
					+ "if((window.guopi!=null) && (window.guopi.settings!=null) && (" 
					+ "typeof window.guopi.settings.onLayout != 'undefined'))" 
					+ "window.guopi.settings.onLayout({" + script +"});";
					

			try{
				owner.webView.loadUrl(script);						
			}catch(Exception e){

				e.printStackTrace();
			}
			
			owner.layoutPending = false;
						
		}

	}
	

}
