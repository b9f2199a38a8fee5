/*
 * Draws three concentric stroked circles that fill the view's width: a white inner ring and two
 * translucent light-blue rings around it. Paints and paths are built once, and every onDraw refits
 * the paths to the current width. Below the scalePx(80) threshold, every stroke is one pixel
 * thinner.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;

public class CircleRingView extends View {

	private Paint innerRingPaint;
	private Paint middleRingPaint;
	private Paint outerRingPaint;
	
	private Path innerRingPath;
	private Path middleRingPath;
	private Path outerRingPath;
	
	public CircleRingView(Context context) {
		super(context);
		initPaints();
	}
	
	private void initPaints () {
		// create the inner ring's circle paint 
        this.innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerRingPaint.setColor(Color.WHITE);
        innerRingPaint.setStrokeWidth(2.0f);
        innerRingPaint.setStyle(Paint.Style.STROKE);
        this.innerRingPath = new Path();
        
        // create the middle ring's circle paint 
        this.middleRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // setColor replaces the alpha as well, so setAlpha must follow it for the translucency to
        // survive.
        middleRingPaint.setColor(Color.rgb(0, 186, 255));
        middleRingPaint.setAlpha(60);
        middleRingPaint.setStrokeWidth(3.0f);
        middleRingPaint.setStyle(Paint.Style.STROKE);
        this.middleRingPath = new Path();
        
        // create the outer ring's circle paint 
        this.outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerRingPaint.setColor(Color.rgb(0, 186, 255));
        outerRingPaint.setAlpha(40);
        outerRingPaint.setStrokeWidth(4.0f);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        this.outerRingPath = new Path();
	}

    @Override
    protected void onDraw(Canvas cv) {
    	// Only the width is read, so both centre coordinates and every radius come from it.
    	int size = getWidth();
    	// Small views get thinner strokes so the three rings, which are one pixel apart, stay
    	// apart.
    	if (size < GuopiActivity.scalePx(80)) {
    		innerRingPaint.setStrokeWidth(1.0f);
    		middleRingPaint.setStrokeWidth(2.0f);
    		outerRingPaint.setStrokeWidth(3.0f);
    	} else {
    		innerRingPaint.setStrokeWidth(2.0f);
    		middleRingPaint.setStrokeWidth(3.0f);
    		outerRingPaint.setStrokeWidth(4.0f);    		
    	}
    	// Rewinding clears the previous frame's circle while keeping the path's storage; without
    	// it circles would pile up on each draw.
    	this.outerRingPath.rewind();
    	// Integer division: a width of 100 gives centre (50, 50) and radii 47, 46 and 45 for the
    	// outer, middle and inner rings. A width of 101 gives the same centre.
    	this.outerRingPath.addCircle(size / 2, size / 2, (size / 2) - 3, Path.Direction.CCW);
    	// The outer ring is drawn first so the narrower rings are painted over it.
    	cv.drawPath(outerRingPath, outerRingPaint);

    	this.middleRingPath.rewind();
    	this.middleRingPath.addCircle(size / 2, size / 2, (size / 2) - 4, Path.Direction.CCW);
    	cv.drawPath(middleRingPath, middleRingPaint);
    	
    	this.innerRingPath.rewind();
    	this.innerRingPath.addCircle(size / 2, size / 2, (size / 2) - 5, Path.Direction.CCW);
    	cv.drawPath(innerRingPath, innerRingPaint);
    }
}
