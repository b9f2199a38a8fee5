package com.obsadex.android.guopi.wordcloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.FontLoader;

public class WordBubbleView extends View {

    private float centerX = 200;
    private float centerY = 200;
    private float textSize = 24;
    private float heightSum = 0;
    private float lineStep = 0;
	private Paint strokePaint;
	private Paint fillPaint;
	private Paint textPaint;
	private Rect textBounds;
	private String[] lines;
	private float radius = 100;
	private float blockHeight = 0;

	public WordBubbleView(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		this.setAlpha(0.0f);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.RED);
		strokePaint.setStrokeWidth(GuopiActivity.scalePx(3));
		strokePaint.setStyle(Style.STROKE);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.BLACK);
		fillPaint.setStyle(Style.FILL);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Typeface roboto = FontLoader.load("roboto/roboto-regular.ttf", getContext());
		textPaint.setTypeface(roboto);
		textPaint.setColor(0x00FFFFFF);
		textPaint.setAlpha(200);
		textPaint.setTextSize(24);
        textBounds = new Rect();
	}
	
	public void setup(float cx, float cy, int color, String text, float size) {
		float widest = 0;
		
		strokePaint.setColor(color);

		this.centerX = cx;
		this.centerY = cy;
		float scaledSize = size == -1 ? 
				GuopiActivity.scalePx((int)(10 + ((Math.random() * 14)))) :
					GuopiActivity.scaleDp(size);
		textPaint.setTextSize(scaledSize);
		
		lines = splitLines(text);
		heightSum = 0;
		lineStep = 0;
		for (int i = 0; i < lines.length; i++) {
			textPaint.getTextBounds(lines[i], 0, lines[i].length(), textBounds);
            GuopiActivity.scaleDp(Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent()));
            if (GuopiActivity.scalePx(textBounds.width()) > widest) {
            	widest = GuopiActivity.scalePx(textBounds.width());
            }
            heightSum += (float)textBounds.height();
		}
		
		lineStep = (float)heightSum / ((float)lines.length + 1.0f);
		blockHeight = heightSum;
		
		radius = Math.max((0.8f / GuopiActivity.scaleDp(1.0f)) * (float)widest,
				1.7f * GuopiActivity.scaleDp(blockHeight));
	}
	
	protected String[] splitLines(String text) {
		String[] lines = null;
		int lineIndex = 0;
		text = text.trim().replaceAll("  ", " ");
		if (text.indexOf("(") <= 0 || text.lastIndexOf(")") < text.indexOf("(")) {
			lines = text.split(" ");
		} else {
			String parenString = text.substring(text.indexOf("("), text.lastIndexOf(")") + 1);
			String preString = text.substring(0, text.indexOf("(")).trim();
			String postString = text.substring(text.lastIndexOf(")") + 1, text.length()).trim();
			String[] preStrings = null;
			String[] postStrings = null;
			int lineCount = 1;
			// Step 1: Find out how much space to allocate for character array
			if (preString.length() > 0) {
				preStrings = preString.split(" ");
				if (preStrings.length > 0) lineCount += preStrings.length;
			}
			if (postString.length() > 0 && postString.length() > 0) {
				postStrings = postString.split(" ");
				if (postStrings.length > 0) lineCount += postStrings.length;
			}
			lines = new String[lineCount];
			// Step 2: Create lines for the string, honoring parenthesis values
			if (parenString.length() > 0 && preString.length() == 0 && postString.length() == 0) {
				lines[0] = parenString;
			} else if (parenString.length() > 0 && preString.length() > 0 && postString.length() == 0) {
				// Assign regular strings until we run out
				if (preStrings.length > 0) {
					for(int x = 0; x < preStrings.length; x++) {
						lines[lineIndex] = preStrings[x];
						lineIndex++;
					}
					// Now add the parenString
					lines[lineIndex] = parenString;
				}
			} else if (parenString.length() > 0 && preString.length() > 0 && postString.length() > 0) {
				if (preStrings.length > 0) {
					lineIndex = 0;
					for(int x = 0; x < preStrings.length; x++) {
						lines[lineIndex] = preStrings[x];
						lineIndex++;
					}
					// Now add the parenString
					lines[lineIndex] = parenString;
				}
				// Assign regular strings until we run out
				if (postStrings.length > 0) {
					for(int x = 0; x < postStrings.length; x++) {
						lineIndex++;
						lines[lineIndex] = postStrings[x];
					}
				}
			}
		}
		return lines;
	}

	public float getRadius() {
		return radius;
	}
	
	/**
	 * Draws the filled circle, its outline and then the text lines
	 * centered inside it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(Color.BLACK);
		fillPaint.setAlpha(96);
		canvas.drawCircle(centerX, centerY, radius, fillPaint);
		strokePaint.setStyle(Style.STROKE);
		canvas.drawCircle(centerX, centerY, radius, strokePaint);
		float newLineCount = (blockHeight / lines.length);
		
		float y = 0;
		float spaceBetween = GuopiActivity.scaleDp((textSize / 4));
		y += newLineCount;
		
		for(int x = 0; x < lines.length; x++) {
			textPaint.getTextBounds(lines[x], 0, lines[x].length(), textBounds);
			float w = textBounds.width();
			float middleOffset = (float)(blockHeight + (float)((lines.length - 1) * spaceBetween)) / 2.0f;
			float xs = centerX -  (w / 2);
			float ys = centerY - middleOffset + y;
			y += (newLineCount + spaceBetween);
	        if (lines[x].length() > 0) {
	        	canvas.drawText(lines[x], xs, ys, textPaint);
	        }
		} 
	}

}
