package com.obsadex.android.guopi.home.content;

/**
 * Passes item events on to the grid, which collapses emptied folders and drops cancelled shortcuts.
 */
class ForwardingWidgetListener implements ItemCallback 
{
	final IconGrid grid;

	ForwardingWidgetListener(IconGrid grid)
	{
		this.grid = grid;
	}
	
	@Override
	public void onItemEvent(ObservableIconItem item) 
	{
		grid.onItemRemoved(item);
	}
}
