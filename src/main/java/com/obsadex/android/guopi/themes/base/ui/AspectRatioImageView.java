/*
 * Image view whose height is its measured width times a subclass-supplied ratio, e.g. width 400
 * and ratio 1.5 give 600; the parent class then fits the bitmap to that height.
 */
package com.obsadex.android.guopi.themes.base.ui;

import android.content.Context;
import android.util.AttributeSet;

public abstract class AspectRatioImageView extends MatrixImageView {

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract float getAspectRatio();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), (int) (getAspectRatio() * getMeasuredWidth()));
    }
}
