/*
 * When an animation starts, makes the views of the drawer's current content type visible, unless
 * the type is NONE. When the animation ends, calls onReset on the content listener. Repeat and
 * cancel do nothing.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.Animator;
import android.view.View;

import java.util.ArrayList;

class ShowOnStartListener implements Animator.AnimatorListener {
	final UnderlayDrawer owner;
	
	ShowOnStartListener(UnderlayDrawer drawer) {
		owner = drawer;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
	
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.contentListener.onReset();		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
		if (owner.contentType != ContentType.NONE) {
			ArrayList secondary = owner.getViewsForType(owner.contentType);
			
			for (Object obj : secondary) {
				((View)obj).setVisibility(View.VISIBLE);
			}
		}
	}
	
}
