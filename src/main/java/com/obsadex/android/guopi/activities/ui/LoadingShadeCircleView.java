/*
 * Draws a ring from a GradientDrawable and sweeps a rotating gradient highlight around it,
 * redrawing every frame while attached. Each onDraw first paints the ring in the faint shade
 * colour. It then paints the ring again in an offscreen layer as a mask and fills that layer with
 * a SweepGradient through an SRC_IN paint, so the gradient shows only on the ring. The rotation
 * angle moves forward each frame. The animating flag is set on attach and cleared on detach or by
 * stopAnimation, and it decides whether onDraw asks for the next frame.
 */
package com.obsadex.android.guopi.activities.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obsadex.guopi.R;

/**
 * 加载的背景圆view
 */
public class LoadingShadeCircleView extends View {

    /**
     * 圆的背景
     */
    private GradientDrawable logoDrawable;

    /**
     * 旋转的角度
     */
    private float rotation;
    /**
     * SRC_IN paint that carries the sweep shader; it keeps only the pixels where the layer already
     * holds the mask ring.
     */
    private Paint paint;

    /**
     * 旋转的扫描渐变着色器
     */
    private Shader shader;

    /**
     * 线的宽度
     */
    private int strokeWidth;

    /**
     * Reused every frame to rotate the shader about the view centre.
     */
    private Matrix matrix = new Matrix();

    /** 圆的颜色 */
    private int shadeColor = Color.parseColor("#19ffffff");

    /**
     * 绘制圆圈时的线的抗锯齿
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     *  是否在动画中
     */
    private boolean animating = false;

    public LoadingShadeCircleView(Context context) {
        super(context);
        initDrawables();
    }

    public LoadingShadeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    /**
     * 初始化参数
     */
    private void initDrawables() {
        this.logoDrawable = ((GradientDrawable)getResources().getDrawable(R.drawable.guide_logo_bg));
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        // The ring's stroke is 1 dp, converted to pixels once.
        this.strokeWidth = UiUtils.dpToPx(getContext(), 1.0F);
    }

    /**
     * 设置paint的着色器
     */
    private void updateShader() {
        // Once the paint has a shader this returns at once, so the gradient centre is fixed by the
        // view size at the first draw.
        if (this.paint.getShader() != null)
            return;
        if (this.shader == null) {
            float centerX = getWidth() / 2;
            float centerY = getHeight() / 2;
            int[] colors = new int[3];
            colors[0] = this.shadeColor;
            colors[1] = this.shadeColor;
            // With null positions the three colours are spread evenly. The shade colour holds for
            // the first half of the sweep and blends to the third colour over the second half.
            colors[2] = -1;
            this.shader = new SweepGradient(centerX, centerY, colors,null);
        }
        this.paint.setShader(this.shader);
    }

    public void stopAnimation() {
        this.animating = false;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.animating = true;
        invalidate();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.animating = false;
    }

    protected void onDraw(Canvas canvas) {
        if (canvas.getDrawFilter() == null)
            canvas.setDrawFilter(this.drawFilter);
        updateShader();
        this.logoDrawable.setBounds(0, 0, getWidth(), getHeight());
        this.logoDrawable.setStroke(this.strokeWidth, this.shadeColor);
        this.logoDrawable.draw(canvas);
        // The offscreen layer makes SRC_IN combine only with the mask ring drawn into this layer,
        // not with the faint ring already on the canvas.
        int saveCount = canvas.saveLayer(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), null,
                31);
        this.logoDrawable.setStroke(this.strokeWidth, -16777216);
        this.logoDrawable.draw(canvas);
        this.matrix.setRotate(this.rotation, getWidth() / 2, getHeight() / 2);
        this.shader.setLocalMatrix(this.matrix);
        // At 3 degrees per frame a full turn takes 120 frames; the angle resets to 0 at 360.
        this.rotation = (3.0F + this.rotation);
        if (this.rotation >= 360.0F)
            this.rotation = 0.0F;
        // The radius equals the full width, so the circle covers the whole ring, and SRC_IN trims
        // it to the ring's stroke.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth(), this.paint);
        canvas.restoreToCount(saveCount);
        // Asking for another draw from inside onDraw keeps the loop going until animating turns
        // false.
        if (this.animating)
            invalidate();
    }
}
