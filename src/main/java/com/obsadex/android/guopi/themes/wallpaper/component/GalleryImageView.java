/*
 * Image view that places its bitmap with a matrix chosen by a mode, and that a slider can pan
 * through ProgressListener. onStart2 saves the current mode and switches to mode 4, onProgress
 * then moves the image by the reported fraction, and onComplete restores the saved mode. Both mode
 * changes reach the screen through requestLayout, because onLayout recomputes and applies the
 * matrix. The bitmap must arrive through setImageBitmap for computeMatrix to see it.
 */
package com.obsadex.android.guopi.themes.wallpaper.component;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obsadex.android.guopi.themes.wallpaper.base.ProgressListener;

public class GalleryImageView
  extends ImageView
  implements ProgressListener
{
  /**
   * Mode in force before onStart2, put back by onComplete.
   */
  private int savedMode;
  private Bitmap bitmap = null;
  private int desiredHeight = 0;
  private int desiredWidth = 0;
  private int mode = 0;
  private Matrix matrix = new Matrix();
  /**
   * Horizontal pan position for mode 4: 0 puts the image's left edge at the view's left, 1 aligns
   * the right edges, and 0.5 centres it.
   */
  private float slideFraction = 0.5F;

  public GalleryImageView(Context context)
  {
    this(context, null);
  }

  public GalleryImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public GalleryImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setScaleType(ImageView.ScaleType.MATRIX);
    WallpaperManager manager = WallpaperManager.getInstance(context);
    this.desiredWidth = manager.getDesiredMinimumWidth();
    this.desiredHeight = manager.getDesiredMinimumHeight();
    Rect frame = new Rect();
    getWindowVisibleDisplayFrame(frame);
  }

  /**
   * Returns null without a bitmap, otherwise the one shared matrix, rebuilt on each call. Example
   * for mode 0: a 480x800 view and a 1000x800 bitmap give scale 1 and translateX (480 - 1000) *
   * 0.5 = -260. Modes other than 0, 1 and 4 keep scale 1 and no translation.
   */
  public Matrix computeMatrix()
  {
    Matrix result;
    if (this.bitmap == null)
    {
    	result = null;
    }
    else
    {
      this.matrix.reset();
      float viewWidth = getWidth();
      float viewHeight = getHeight();
      float bmWidth = this.bitmap.getWidth();
      float bmHeight = this.bitmap.getHeight();
      float scale = 1.0F;
      float translateX = 0;
      float translateY = 0;
      switch (mode)
      {
      case 0: //居中
        scale = viewHeight / bmHeight;
        float scaledWidth = bmWidth * scale;
        translateX = (viewWidth - scaledWidth) * 0.5F;
        break;
      case 1: //填满
        scale = viewWidth / bmWidth;
        float scaledHeight = bmHeight * scale;
        translateY = (viewHeight - scaledHeight) * 0.5F;
        break;
      case 4: //滑动
        scale = viewHeight / bmHeight;
        float slideWidth = bmWidth * scale;
        // With view width 480 and scaled width 960, fraction 0 gives 0, 0.5 gives -240 and 1 gives
        // -480.
        translateX = (viewWidth - slideWidth) * this.slideFraction;
      }
      this.matrix.postScale(scale, scale);
      this.matrix.postTranslate(translateX, translateY);
      result = this.matrix;
    }
    return result;
  }

  @Override
  public void onProgress(float fraction)
  {
    // Fractions are ignored unless a slide is in progress.
    if (this.mode == 4)
    {
      this.slideFraction = fraction;
      Matrix matrix = computeMatrix();
      setImageMatrix(matrix);
    }
  }

  @Override
  public void onStart2()
  {
    this.savedMode = this.mode;
    setMode(4);
    this.slideFraction = 0.5F;
    invalidate();
  }

  @Override
  public void onComplete()
  {
    setMode(this.savedMode);
    this.slideFraction = 0.5F;
    invalidate();
  }

  public int getMode()
  {
    return this.mode;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    if (this.bitmap != null)
    {
      Matrix imageMatrix = computeMatrix();
      setImageMatrix(imageMatrix);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // In mode 4 both measured dimensions become the wallpaper's desired minimum height.
    if (this.mode == 4)
      setMeasuredDimension(this.desiredHeight, this.desiredHeight);
  }

  @Override
  public void setImageBitmap(Bitmap bitmap)
  {
    super.setImageBitmap(bitmap);
    Drawable drawable = getDrawable();
    if (drawable != null)
      drawable.setDither(true);
    this.bitmap = bitmap;
  }

  public void setMode(int mode)
  {
    if (this.mode != mode)
    {
      this.mode = mode;
      requestLayout();
    }
  }
}
