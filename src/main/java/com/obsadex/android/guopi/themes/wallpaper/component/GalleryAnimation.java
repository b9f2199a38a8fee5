/*
 * Animation that GalleryView attaches to the incoming page while drawing a transition; it copies
 * the view's shared pageOffset into the transformation's alpha, so that page fades in as the
 * scroll fraction grows.
 */
package com.obsadex.android.guopi.themes.wallpaper.component;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class GalleryAnimation extends Animation {
	final GalleryView view;
	GalleryAnimation(GalleryView view) {
		this.view = view;
	}
   @Override
   protected void applyTransformation(float interpolatedTime, Transformation transformation)
   {
     float f = view.pageOffset;
     transformation.setAlpha(f);
   }

   @Override
   public boolean getTransformation(long currentTime, Transformation transformation)
   {
     super.getTransformation(currentTime, transformation);
     // Returning true keeps the animation reported as running.
     return true;
   }

   @Override
   public boolean willChangeBounds()
   {
     return true;
   }
 }
