/*
 * Draws a translucent overlay: a radial glow spreading down from the top centre, and at the
 * vertical middle a ringed plus icon followed by a label. Each layout rebuilds the gradient shader
 * and stores a horizontal stretch factor in scalePoint.x. scalePoint.y is the animated amount that
 * animateFade drives towards 1 or 0 through the update listener set in initialize. onDraw scales
 * the glow by the product of both values and by scalePoint.y, and sets the icon and text alpha
 * from scalePoint.y, so glow and label fade together.
 */
package com.obsadex.android.guopi.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obsadex.android.common.TextMetrics;
import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.home.content.TabBar;
import com.obsadex.guopi.R;

public class HintOverlayView extends View
{
  /**
   * Top-centre point that the gradient is built around and the canvas is scaled about, so the glow
   * grows downward from the top edge.
   */
  protected PointF gradientCenter;
  /**
   * x holds the width-to-height stretch set on layout; y holds the animated amount, which starts
   * at 0, so the glow and label stay invisible before the first fade in.
   */
  protected PointF scalePoint;

  private Paint backgroundPaint;
  private ValueAnimator animator;
  private Paint textPaint;
  /**
   * Loaded from resources on first draw and kept; labelWidth is measured from it once, with -1
   * meaning not yet measured.
   */
  private String labelText = null;
  private int labelWidth = -1;
  private Paint iconPaint;

  public HintOverlayView(Context context)
  {
    super (context);
    initialize();
  }

  private void initialize()
  {
    backgroundPaint = new Paint (Paint.DITHER_FLAG);

    scalePoint = new PointF();
    gradientCenter = new PointF();
    animator = new ValueAnimator();
    animator.setInterpolator(new DecelerateInterpolator());
    animator.setDuration(400);
    // The listener receives this view, and the animated float runs from the current scalePoint.y
    // to the target chosen in animateFade.
    animator.addUpdateListener (new GaugeUpdateListener (this));
  }

  private void updateGradient()
  {
    float width = getWidth();
    float height = getHeight();

    // Stretches the circular gradient horizontally when drawn; for a 1000 by 500 view this is 0.65
    // * 1000 / 500 = 1.3.
    scalePoint.x = 0.65f * width / height;

    gradientCenter.x = 0.5f * getWidth();
    gradientCenter.y = 0f;

    int[] colors = { 0x8833b5e5, 0x4433b5e5, 0x0033b5e5, 0x0033b5e5 };
    float[] stops = { 0.0f, 0.4f, 0.8f, 1.0f };

    // The radius equals the view height, and CLAMP extends the last stop's colour beyond it.
    RadialGradient gradient = new RadialGradient (gradientCenter.x, gradientCenter.y, height, colors,
        stops, Shader.TileMode.CLAMP);

    backgroundPaint.setShader (gradient);
  }

  public void cancelAnimation()
  {
    // Stops any running fade and detaches every listener so the animator no longer references this
    // view, then drops it.
    if (animator != null)
    {
      animator.cancel();
      animator.removeAllListeners();
      animator.removeAllUpdateListeners();
      animator = null;
    }
  }

  public void animateFade (boolean visible)
  {
    // Cancelling first lets the new fade start from wherever scalePoint.y stands, so reversing
    // mid-fade continues instead of jumping to an end value.
    animator.cancel();

    if (visible)
    {
      setBackgroundColor (0xd2000000);
      animator.setFloatValues (scalePoint.y, 1f);
    }
    else
    {
      setBackgroundColor (0x00000000);
      animator.setFloatValues (scalePoint.y, 0f);
    }

    animator.start();
  }

  @Override
  public void onDraw (Canvas canvas)
  {
    if (labelText == null)
    {
      labelText = getContext ().getResources ().getString (R.string.dashboard_drag_item_to_label);
    }
    int width = getWidth ();
    float height = 0.5f * getHeight ();
    // Icon radius is half the tab text size, so icon and label scale together.
    int iconSize = (int) TabBar.tabTextSize / 2;
    int spacing = GuopiActivity.scalePx (8);

    canvas.save ();
    // With scalePoint.x 1.3 and scalePoint.y 0.5 the glow is drawn at 0.65 horizontally and 0.5
    // vertically; save and restore keep this scale off the icon and text.
    canvas.scale (scalePoint.x * scalePoint.y, scalePoint.y, gradientCenter.x, gradientCenter.y);
    canvas.drawRect (0, 0, width, getHeight (), backgroundPaint);
    canvas.restore ();

    if (textPaint == null)
    {
      textPaint = new Paint (Paint.ANTI_ALIAS_FLAG);
      textPaint.setColor (0xffffffff);
      textPaint.setTextSize (TabBar.tabTextSize);
      textPaint.setTypeface (FontLoader.load("roboto/roboto-bold.ttf", getContext ()));
    }

    if (labelWidth == -1)
    {
      labelWidth = (int) textPaint.measureText (labelText);
    }

    // Alpha follows the fade amount, e.g. 0.5 gives (int) 127.5 = 127.
    textPaint.setAlpha ((int) (scalePoint.y * 255));

    // Text start x; the icon centre below works out to width/2 - labelWidth/2, both integer
    // divisions. With width 1000, labelWidth 300, iconSize 20 and spacing 8, text starts at 378
    // and the icon is centred at 350.
    float iconX = (width / 2) + spacing + iconSize - (labelWidth / 2);
    float textY = TextMetrics.getCenteredBaseline(textPaint, height);
    textPaint.ascent ();

    if (iconPaint == null)
    {
      iconPaint = new Paint (Paint.ANTI_ALIAS_FLAG);
      iconPaint.setColor (0xffffffff);
    }

    iconPaint.setAlpha ((int) (scalePoint.y * 255));

    Path bkg = new Path ();
    float centerX = iconX - iconSize - spacing;
    float centerY = height;
    int lineWidth = GuopiActivity.scalePx (2);
    int lineWidth2 = lineWidth / 2;

    // Even-odd fill leaves the inner circle unfilled, so the two concentric circles paint a ring
    // lineWidth thick.
    bkg.setFillType(Path.FillType.EVEN_ODD);
    bkg.addCircle(centerX, centerY, iconSize, Path.Direction.CW);
    bkg.addCircle(centerX, centerY, iconSize - lineWidth, Path.Direction.CW);

    // Each plus arm reaches iconSize - spacing2 from the centre, leaving a gap before the ring.
    int spacing2 = lineWidth * 2 + GuopiActivity.scalePx (1);
    Path plus = new Path();
    plus.addRect(centerX - lineWidth2, centerY - (iconSize - spacing2), centerX + lineWidth2, centerY + (iconSize - spacing2), Path.Direction.CW);
    plus.addRect(centerX - (iconSize - spacing2), centerY - lineWidth2, centerX + (iconSize - spacing2), centerY + lineWidth2, Path.Direction.CW);

    canvas.drawPath (bkg, iconPaint);
    canvas.drawPath (plus, iconPaint);
    canvas.drawText (labelText, iconX, textY, textPaint);
  }

  @Override
  protected void onLayout (boolean changed, int l, int t, int r, int b)
  {
    super.onLayout (changed, l, t, r, b);
    // Rebuilding here keeps the gradient's centre, radius and stretch in step with each new size.
    updateGradient ();
  }
}
