/*
 * Counterpart to PrimaryAlphaListener for the drawer's current content type: each update sets the
 * animated float as the alpha of every view of that type.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

    class SecondaryAlphaListener implements ValueAnimator.AnimatorUpdateListener {
		final UnderlayDrawer owner;
		
		SecondaryAlphaListener(UnderlayDrawer drawer) {
			owner = drawer;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			Float value = (Float)animation.getAnimatedValue();
			ArrayList secondary = owner.getViewsForType(owner.contentType);
			
			for (Object obj : secondary) {
				((View)obj).setAlpha(value);
			}
		}
    }
