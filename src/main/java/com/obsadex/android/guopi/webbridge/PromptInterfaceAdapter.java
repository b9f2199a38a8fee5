package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.list.OAuthOptions;
import com.obsadex.android.guopi.home.sheet.OverlayOptions;

/**
 * Supplies JSON state and dispatches overlay and OAuth requests for prompts.
 */
public interface PromptInterfaceAdapter extends HostContext{
		
	public String getSharedJson();	
		
	public void dispatchOverlay(OverlayOptions overlayOptions);	
	
	public void dispatchOauth(OAuthOptions oauthOptions);
	
	public String getInstanceJson();	
	
}
