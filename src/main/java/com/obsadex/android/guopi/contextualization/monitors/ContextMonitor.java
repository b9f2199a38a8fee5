/*
 * Base for refreshable monitors. It holds a sensitivity, an enabled flag and a type number that
 * subclasses set, and turns setEnabled calls into the onEnabled and onDisabled hooks.
 */
package com.obsadex.android.guopi.contextualization.monitors;

import com.obsadex.android.guopi.contextualization.BaseContextAgent;
import com.obsadex.android.guopi.contextualization.ContextManager;
import com.obsadex.android.guopi.contextualization.interfaces.RefreshableMonitor;

public class ContextMonitor extends BaseContextAgent implements RefreshableMonitor {
	
	public ContextMonitor(ContextManager contextManager) {
		super(contextManager);
		init();
	}
	
	private void init() {
	}

	/**
	 * Set through setSensitivity; the location monitor reads it when deciding whether to start GPS
	 * next to the network provider.
	 */
	protected float scale2 = 1;
	protected boolean enabled = false;
	protected int priority = 0;
	
	@Override
	public int getType() {
		return priority;
	}
	
	@Override
	public void setSensitivity(float val) {
		this.scale2 = val;
	}
	
	@Override
	public void refresh() {
		
	}
	
	@Override
	public void setEnabled(boolean newst) {
    // The hooks run only on a real transition, so setting the current state again does nothing.
    if(newst == true && enabled == false) {
    	enabled = true;
    	onEnabled();
    } else if (newst == false && enabled == true) {
    	enabled = false;
    	onDisabled();
    }
  }
	
  @Override
  protected void onDisabled() {
  	log("disabled");
  }
  
  @Override
  protected void onEnabled() {
  	log("enabled");
  }
}
