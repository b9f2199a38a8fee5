/*
 * Frame layout that forwards close and reveal requests to at most one LayoutCallback and drops
 * them while none is set. refresh counts as a reveal request.
 */
package com.obsadex.android.guopi.home.sheet;

import android.content.Context;
import android.widget.FrameLayout;

public class ListenerLayout extends FrameLayout implements Refreshable
{
		private LayoutCallback listener;
		public static int sharedSize = 0;
		
		public ListenerLayout(Context context)
		{
			super(context);
		}

	public void clearListener()
	{
		this.listener = null;
	}

	/**
	 * Always false here, so OverlayWindow.onBackPressed closes the window for this type unless a
	 * subclass returns true.
	 */
	public boolean isInteractive()
	{
		return false;
	}

	public void refresh()
	{
		notifyReveal();
	}

	public void requestClose()
	{
		notifyClose();
	}

	protected void notifyClose()
	{
		if (this.listener != null)
			this.listener.onClose();
	}

	protected void notifyReveal()
	{
		if (this.listener != null)
			this.listener.onReveal();
	}

	public void setListener(LayoutCallback listener)
	{
		this.listener = listener;
	}
}
