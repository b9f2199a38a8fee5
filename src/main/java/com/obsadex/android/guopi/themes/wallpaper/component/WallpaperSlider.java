/*
 * Horizontal slider whose thumb is dragged away from a centred rest point and springs back on
 * release, reporting its position to a ProgressListener. onFinishInflate loads the two handle
 * drawables and derives the rest position and range from the background and handle widths, so the
 * background must have an intrinsic width. During a drag, onStart2 and onProgress are called. On
 * release, animateToRest starts the Scroller, and SlideHandler steps it, calling onProgress again
 * and finally onComplete.
 */
package com.obsadex.android.guopi.themes.wallpaper.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obsadex.android.guopi.themes.wallpaper.base.ProgressListener;
import com.obsadex.guopi.R;

public class WallpaperSlider
  extends LinearLayout
{
  private boolean dragging;
  private boolean pressed;
  private Drawable handleNormal;
  private Drawable handlePressed;
  ProgressListener callback;
  /**
   * Thumb x at rest: (trackWidth - handleWidth) / 2.
   */
  int restX;
  /**
   * Travel available to the thumb; thumbX / range gives the reported 0 to 1 fraction.
   */
  float range;
  Handler handler;
  private int downX;
  Scroller scroller;
  private int touchSlop;
  int thumbX;
  private int handleWidth;
  private int trackWidth;

  public WallpaperSlider(Context context, AttributeSet attrs)
  {
    super(context, attrs);
	SlideHandler slidehandler=new SlideHandler(this);
    handler = slidehandler;
  }

  private void animateToRest()
  {
    Scroller slideScroller = this.scroller;
    int startY=0;
    // Scrolls from the current thumb to restX over 222 ms; the first message starts SlideHandler's
    // step loop.
    slideScroller.startScroll(this.thumbX,startY,this.restX - this.thumbX,0,200+22);
    this.handler.sendEmptyMessage(0);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
	if (this.handleNormal != null){
		if(this.handlePressed != null){
			// The handle is drawn at thumbX by translating the canvas, then undoing the shift.
			canvas.translate(this.thumbX, 0.0F);
			if(pressed)
			  this.handlePressed.draw(canvas);
			else
			  handleNormal.draw(canvas);
			canvas.translate(-this.thumbX, 0.0F);
		}
	}
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    Drawable normalDrawable = getResources().getDrawable(R.drawable.wallpaper_slider_handle_normal);
    this.handleNormal = normalDrawable;
    Drawable pressedDrawable = getResources().getDrawable(R.drawable.wallpaper_slider_handle_pressed);
    this.handlePressed = pressedDrawable;
    Scroller newScroller = new Scroller(getContext());
    this.scroller = newScroller;
    // Without both drawables, restX, range and touchSlop stay 0.
    if ((this.handleNormal != null) && (this.handlePressed != null))
    {
      this.handleNormal.setDither(true);
      this.handlePressed.setDither(true);
      this.handleWidth = this.handleNormal.getIntrinsicWidth();
      this.trackWidth = getBackground().getIntrinsicWidth();
      Drawable normalTarget = this.handleNormal;
      Drawable normalSource = this.handleNormal;
      int height = normalSource.getIntrinsicHeight();
      int width = this.handleWidth;
      normalTarget.setBounds(0, 0, width, height);
      Drawable pressedTarget = this.handlePressed;
      Drawable pressedSource = this.handlePressed;
      int pressedHeight = pressedSource.getIntrinsicHeight();
      int pressedWidth = this.handleWidth;
      pressedTarget.setBounds(0, 0, pressedWidth, pressedHeight);
      this.restX = ((this.trackWidth - this.handleWidth) / 2);
      this.thumbX = this.restX;
      this.range = (this.trackWidth - this.handleWidth);
      Context context = getContext();
      int slop = ViewConfiguration.get(context).getScaledTouchSlop();
      this.touchSlop = slop;
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    // Every touch goes to this view's onTouchEvent; children never receive one.
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    default:
      break;
    case 0:
      this.downX = ((int)event.getX());
      this.pressed = true;
      this.dragging = false;
      // A press puts the thumb back at rest and shows the pressed handle.
      this.thumbX = this.restX;
      invalidate();
      break;
    case 2:
      if (!dragging) {
        int distance=Math.abs((int)event.getX() - downX);
        // onStart2 fires once per gesture, when the finger first moves beyond the touch slop; the
        // move that crosses it does not shift the thumb.
        if (distance>touchSlop) {
          this.dragging=true;
          if(callback!=null)
        	  callback.onStart2();
        }
      } else {
        int xpot=(int)event.getX() - downX;
        this.thumbX = (xpot + this.restX);
        // Clamped to 0 .. trackWidth - handleWidth. With track 300, handle 60 and rest 120, a -200
        // px drag gives -80, clamped to 0 and fraction 0; +200 gives 320, clamped to 240 and
        // fraction 1.
        if (this.thumbX < 0) {
          this.thumbX = 0;
        } else if (this.thumbX + this.handleWidth > this.trackWidth) {
          this.thumbX = (this.trackWidth - this.handleWidth);
        }
        invalidate();
        if(callback!=null){
            float fraction = this.thumbX / this.range;
            this.callback.onProgress(fraction);
        }
      }
      break;
    case 1:
    case 3:
      animateToRest();
      pressed = false;
      dragging = false;
    }
    return true;
  }

  public void setOnSlideCallback(ProgressListener progressListener)
  {
    this.callback = progressListener;
  }
}
