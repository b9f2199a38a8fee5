/*
 * Host contract with a single call that sets visibility from a boolean.
 */
package com.obsadex.android.guopi.webbridge;

public interface VisibilityControl extends HostContext {	
	
	public void setVisible(boolean isTrue);	

}
