/*
 * Image view that draws its bitmap through its own matrix. The bitmap is scaled to the view's
 * height and centred horizontally, and the matrix is recomputed whenever a bitmap is set or the
 * view is laid out.
 */
package com.obsadex.android.guopi.themes.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obsadex.android.guopi.themes.SafeImageView;

public class MatrixImageView extends SafeImageView {
    protected Matrix imageMatrix;
    protected Bitmap bitmap;

    public MatrixImageView(Context context) {
        super(context);
        imageMatrix = new Matrix();
        bitmap = null;
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        bitmap = null;
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Returns null without a bitmap and otherwise reuses the one matrix field. Example: a 300x400
     * view and a 1000x800 bitmap give scale 0.5, a scaled width of 500 and a shift of (300-500)/2
     * = -100, cropping 100 px on each side.
     */
    public Matrix computeImageMatrix() {
        if (bitmap == null)
            return null;

        imageMatrix.reset();

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        float scale = viewHeight / bitmapHeight;
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((viewWidth - (bitmapWidth * scale)) / 2F, 0);

        return imageMatrix;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width and height are final only after layout, so the matrix set in setImageBitmap is
        // recomputed here.
        if (bitmap != null)
            setImageMatrix(computeImageMatrix());
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        super.setImageBitmap(bmp);
        bitmap = bmp;

        if (bitmap != null)
            setImageMatrix(computeImageMatrix());
    }
}
