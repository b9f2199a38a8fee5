/*
 * Combines the visibility, prompt, window-size and text contracts with reload, scrolling, widget
 * removal, data-store access and a readiness flag.
 */
package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.model.WidgetInstance;

public interface InterfaceAdapter 
extends 
VisibilityControl, 
PromptInterfaceAdapter, 
WindowSizeControl, 
TextActions  {
	
	public void reload();
	public void removeWidget();
	public void scrollToPosition(int x, int y);
	public void scrollElsewhere();


	public WidgetInstance getDataStore();

	public boolean isReady();	
	
}
