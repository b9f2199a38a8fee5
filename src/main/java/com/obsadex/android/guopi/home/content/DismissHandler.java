/*
 * Proxy invocation handler that reacts only to methods named onDismiss and returns null for every
 * call. On dismiss it replays the host's hide animation on the active view, unless a selection is
 * pending or the view is already fully transparent, and then clears the pending flag.
 */
package com.obsadex.android.guopi.home.content;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class DismissHandler implements InvocationHandler
{
	final WidgetPopupView host;

	public DismissHandler(WidgetPopupView host)
	{
		this.host = host;
	}
	
	@Override
    public Object invoke(Object proxy, Method method, Object[] args) 
	{ 
		if (method.getName().equals("onDismiss"))
		{
			if(!host.pendingSelect && host.activeView != null && host.activeView.getAlpha() > 0)
			{
				host.hideAnimator.cancel();
				host.hideAnimator.setTarget(host.activeView);
				host.hideAnimator.start();
			}
			
			host.pendingSelect = false;
		}

		return null; 
	} 
}
