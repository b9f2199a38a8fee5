/*
 * When an animation ends, hides every view of the drawer's previous content type and then calls
 * onReset on its content listener; start, repeat and cancel are ignored.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.Animator;
import android.view.View;

import java.util.ArrayList;

class HideOnEndListener implements Animator.AnimatorListener {
	final UnderlayDrawer owner;
	
	HideOnEndListener(UnderlayDrawer drawer) {
		owner = drawer;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		ArrayList hidden = owner.getViewsForType(owner.previousContentType);
		
		for (Object obj : hidden) {
			((View)obj).setVisibility(View.INVISIBLE);
		}
		
		owner.contentListener.onReset();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
	}
}
