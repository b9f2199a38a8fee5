/*
 * Runnable that asks the grid to remove one item, passing 0, prints any exception, then drops its
 * item reference.
 */
package com.obsadex.android.guopi.home.content;

class PageLoadTask implements Runnable 
{
	private IconItem item;
	final IconGrid host;
	
	public PageLoadTask(IconGrid host, IconItem item) 
	{
		this.host = host;
		this.item = item;
	}
	
	@Override
	public void run() 
	{
		try
		{
			host.removeItem(item, 0);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		item = null;
	}
}
