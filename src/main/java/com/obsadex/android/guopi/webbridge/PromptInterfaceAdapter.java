package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.list.OAuthOptions;
import com.obsadex.android.guopi.home.sheet.OverlayOptions;

/**
 * Supplies JSON state and dispatches overlay and OAuth requests for prompts.
 */
public interface PromptInterfaceAdapter extends HostContext{
		
	/** The widget's base URL; relative prompt URLs are resolved against it. */
	public String getUrl();	

		
	public void dispatchOverlay(OverlayOptions overlayOptions);	
	
	public void dispatchOauth(OAuthOptions oauthOptions);
	
	public String getInstanceJson();	
	
}
