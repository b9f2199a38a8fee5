/*
 * Image view whose only change to its base class is reporting a fixed aspect ratio of 0.8333333
 * from getAspectRatio.
 */
package com.obsadex.android.guopi.themes.wallpaper.component;

import android.content.Context;
import android.util.AttributeSet;

import com.obsadex.android.guopi.themes.base.ui.AspectRatioImageView;

public class CoverImageView
  extends AspectRatioImageView
{
  public CoverImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected float getAspectRatio()
  {
    return 0.8333333F;
  }
}
