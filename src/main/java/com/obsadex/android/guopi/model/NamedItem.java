/*
 * Holds a name and an optional change listener; notifyListener reports this item through
 * onRuleChanged only after attachListener has set one.
 */
package com.obsadex.android.guopi.model;

import com.obsadex.android.guopi.model.xml.ModelChangeListener;

public class NamedItem
{
	public String name = "";
	private ModelChangeListener listener;
	
	public NamedItem(String name)
	{
		this.name = name;
	}

	public void notifyListener()
	{
		if (listener != null)
			listener.onRuleChanged(this);
	}
	protected void attachListener(ModelChangeListener listener)
	{
		
		this.listener = listener;
	}

}
