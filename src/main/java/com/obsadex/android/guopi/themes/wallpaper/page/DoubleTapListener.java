/*
 * Double-tap handler for the wallpaper preview page that switches its three gallery images between
 * mode 0 and mode 1 together. It hides the slider in mode 1 and shows it again in mode 0.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends android.view.GestureDetector.SimpleOnGestureListener
{

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        // Returning false leaves the gesture unconsumed while touches are blocked or the subclass
        // disables the slider.
        if(page.touchBlocked || !page.isSliderEnabled())
        {
            return false;
        } else
        {
            if(page.mainImage.getMode() == 0)
            {
                page.mainImage.setMode(1);
                page.leftImage.setMode(1);
                page.rightImage.setMode(1);
                page.slider.setVisibility(8);
            } else
            if(page.mainImage.getMode() == 1)
            {
                page.mainImage.setMode(0);
                page.leftImage.setMode(0);
                page.rightImage.setMode(0);
                page.slider.setVisibility(0);
            }
            // A mode other than 0 or 1 changes nothing but still consumes the tap.
            return true;
        }
    }

    final WallpaperPreviewBase page;

    DoubleTapListener(WallpaperPreviewBase wallpaperpreviewbase)
    {
        super();
        this.page = wallpaperpreviewbase;
    }
}
