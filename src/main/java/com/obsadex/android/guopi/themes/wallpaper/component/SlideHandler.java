/*
 * Drives WallpaperSlider's return animation. Each message advances the slider's Scroller, moves
 * the thumb, reports thumbX / range to the callback and sends itself again. When the scroller
 * finishes, the thumb is set to restX and onComplete is called. Example: a track of 300 and a
 * handle of 60 give range 240, so thumb 120 reports 0.5.
 */
package com.obsadex.android.guopi.themes.wallpaper.component;

import android.os.Handler;
import android.os.Message;
import android.widget.Scroller;

import com.obsadex.android.guopi.themes.wallpaper.base.ProgressListener;

class SlideHandler extends Handler {
	
	final WallpaperSlider slider;
	
	SlideHandler(WallpaperSlider slider) {
		this.slider = slider;
	 }
	
	@Override
	public void handleMessage(Message message){
	         super.handleMessage(message);
	         Scroller performscroller=slider.scroller;
	         boolean avaliable= performscroller.computeScrollOffset();
	         if (avaliable)
	         {
	            slider.thumbX = slider.scroller.getCurrX();
	            slider.invalidate();
	            ProgressListener oldcallback = slider.callback;
	            boolean acceptable=oldcallback!=null;
	            if (acceptable)
	            {
	              oldcallback = slider.callback;
	              float oldfraction = slider.thumbX;
	              float range = slider.range;
	              float fraction = oldfraction / range;
	              oldcallback.onProgress(fraction);
	            }
	            // Sending message 0 again schedules the next step.
	            slider.handler.sendEmptyMessage(0);
	          }
	         else
	         {
	            slider.thumbX = slider.restX;
	            boolean acceptable = slider.callback!=null;
	          	if (acceptable)
	              slider.callback.onComplete();
	          }
	       }
}
