/*
 * Animator update listener that sets the current animated float as the alpha of every view of the
 * drawer's previous content type, so the old content tracks the animation's value.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

    class PrimaryAlphaListener implements ValueAnimator.AnimatorUpdateListener {
		final UnderlayDrawer owner;
		
		PrimaryAlphaListener(UnderlayDrawer drawer) {
			owner = drawer;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			Float value = (Float)animation.getAnimatedValue();
			ArrayList secondary = owner.getViewsForType(owner.previousContentType);
			
			for (Object obj : secondary) {
				((View)obj).setAlpha(value);
			}
		}    	
    }
