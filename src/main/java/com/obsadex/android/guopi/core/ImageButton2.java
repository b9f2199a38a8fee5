/*
 * Drawn button that picks one of three pre-scaled bitmaps by its ButtonState and can draw a
 * centred text label. A down touch sets TOUCHING; an up performs a click if the state is still
 * TOUCHING and then posts ResetStateTask to return to NORMAL 250 ms later. Every state change goes
 * through updateState, which redraws only on a real change. Images load only once both dimensions
 * are nonzero. After recycle, the handler is null, so touches and setEnabled(false) must not
 * follow.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.ResourceUtils;

public class ImageButton2 extends View {
	/**
	 * Used as both the width and the height of each new button's images; the constructor copies
	 * it, so set it before constructing buttons.
	 */
	public static int defaultWidth = 0;
	/**
	 * init reads this value, so it must also be set before construction; onDraw uses it to place
	 * the label.
	 */
	public static float textSize = 0;
	private ButtonListener listener;
	/**
	 * Package-visible so ResetStateTask can skip the reset while the button is disabled.
	 */
	boolean enabled = true;
	private String label = "";
	private ButtonState state = ButtonState.NORMAL;
	private boolean centerHorizontally = true;
	private boolean centerVertically = true;
	private Bitmap normalImage;
	private Bitmap currentImage;
	private Bitmap touchingImage;
	private Bitmap disabledImage;
	private Paint labelPaint;
	private Rect textBounds;
	private Matrix matrix;
	private Handler handler;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private boolean toggle = false;
	private boolean selected = false;
	private boolean touchEnabled = true;

	public ImageButton2(Context context) {
		super(context);
		this.imageWidth = defaultWidth;
		this.imageHeight = defaultWidth;
		init();
	}

	/**
	 * Invalidates only when the state really changes; it is package-visible so ResetStateTask can
	 * call it.
	 */
	final void updateState(ButtonState newState) {
		if (this.state != newState) {
			this.state = newState;
			invalidate();
		}
	}

	private void init() {
		this.matrix = new Matrix();
		this.handler = new Handler();
		this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.labelPaint.setTypeface(FontLoader.load(
				"roboto/roboto-bold.ttf", getContext()));
		// setColor(0xFFFFFF) leaves alpha at zero, so the following setAlpha(255) is what makes
		// the label opaque white.
		this.labelPaint.setColor(0xFFFFFF);
		this.labelPaint.setAlpha(255);
		labelPaint.setTextSize(textSize);
		this.textBounds = new Rect();
	}

	public void recycle() {
		if (this.normalImage != null) {
			this.normalImage.recycle();
			this.normalImage = null;
		}
		if (touchingImage != null) {
			touchingImage.recycle();
			touchingImage = null;
		}
		if (disabledImage != null) {
			disabledImage.recycle();
			disabledImage = null;
		}
		listener = null;
		handler.removeCallbacks(resetTask);
		handler = null;
	}
	public void setImageResources(int normalRes, int touchingRes, int disabledRes) {
		// Does nothing when either dimension is zero and keeps the earlier bitmaps; a nonzero
		// defaultWidth is needed before anything loads.
		if ((this.imageWidth != 0) && (this.imageHeight != 0)) {
			this.normalImage = Bitmap.createScaledBitmap(
					ResourceUtils.getBitmap(
							getContext(), normalRes), this.imageWidth, this.imageHeight,
					true);
			this.touchingImage = Bitmap.createScaledBitmap(
					ResourceUtils.getBitmap(
							getContext(), touchingRes), this.imageWidth,
					this.imageHeight, true);
			this.disabledImage = Bitmap.createScaledBitmap(
					ResourceUtils.getBitmap(
							getContext(), disabledRes), this.imageWidth,
					this.imageHeight, true);
		}
	}

	public void setImageResourcesSized(int normalRes, int touchingRes,
			int disabledRes, int width, int height) {
		if ((width != 0) && (height != 0)) {
			this.imageWidth = width;
			this.imageHeight = height;
			this.normalImage = Bitmap.createScaledBitmap(
					ResourceUtils.getBitmap(
							getContext(), normalRes), this.imageWidth, this.imageHeight,
					true);
			this.touchingImage = Bitmap.createScaledBitmap(
					ResourceUtils.getBitmap(
							getContext(), touchingRes), this.imageWidth,
					this.imageHeight, true);
			this.disabledImage = Bitmap.createScaledBitmap(
					ResourceUtils.getBitmap(
							getContext(), disabledRes), this.imageWidth,
					this.imageHeight, true);
		}
	}

	public Bitmap getImage() {
		Bitmap bitmap = null;
		switch (ButtonState.fromOrdinal(state.ordinal())) {
		case NORMAL:
			bitmap = normalImage;
			break;
		case DISABLED:
			bitmap = disabledImage;
			break;
		case TOUCHING:
			bitmap = touchingImage;
		}
		// A toggle button that is enabled ignores the state: selected shows the touching image and
		// unselected shows the normal one. A disabled toggle falls back to the state's image.
		return ((toggle) && (enabled)) ? (!selected ? normalImage
				: touchingImage) : bitmap;
	}

	public int getImageHeight() {
		return this.imageHeight;
	}

	public int getImageWidth() {
		return this.imageWidth;
	}

	public String getLabel() {
		return this.label;
	}

	public boolean getSelectedState() {
		return this.selected;
	}

	public void onDraw(Canvas canvas) {
		int textY = 0;
		int  textOffset = 0;
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		if (!label.equals("")) {
			labelPaint.ascent();
			labelPaint.descent();
			float fontSize = labelPaint.getTextSize();
			 // Example: height 200, text size 20, textSize 20 gives textY 90 + 20 = 110, and the
			 // label is drawn at 110 + 20 = 130; the image is then lifted 20 px.
			 textOffset = -Math.round(textSize);
			labelPaint.measureText(label);
			int textX = Math.round((width - textBounds.width()) * 0.5F);
			textY = Math.round((height - fontSize) * 0.5F);
			textY += Math.round(textSize);
			canvas.drawText(this.label, textX, textY - textOffset, labelPaint);
		}
		this.currentImage = getImage();
		if (currentImage != null) {
			
			int imageX = centerHorizontally ? Math.round((width
					- imageWidth) * 0.5F) : 0 ;
			int imageY = centerVertically ? Math
					.round((height - imageHeight) * 0.5F) : 0 ;
			imageY -= Math.abs(textOffset);
			canvas.drawBitmap(currentImage, imageX, imageY, null);
		}
	}

	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		invalidate();
	}

	/**
	 * Any new touch cancels a pending reset, so the reset cannot override the TOUCHING state set
	 * by a fresh down.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		if ((!this.enabled) || (!this.touchEnabled))
			flag = false;
		else {
			handler.removeCallbacks(resetTask);
			switch (event.getAction() & 0xFF) {
			case 0:
				updateState(ButtonState.TOUCHING);
				break;
			case MotionEvent.ACTION_CANCEL:
				updateState(ButtonState.NORMAL);
				break;
			case MotionEvent.ACTION_UP:
				if (state == ButtonState.TOUCHING)
					performClick();
				// Every up posts the reset, click or not, so the pressed image stays visible for
				// 250 ms after release.
				handler.postDelayed(resetTask, 250L);
			}
			flag = true;
		}
		return flag;
	}

	public void setDisabledImageResource(int resId) {
		if ((this.imageWidth != 0) && (this.imageHeight != 0)) {
			this.disabledImage = Bitmap.createScaledBitmap(
					ResourceUtils.getBitmap(
							getContext(), resId), this.imageWidth, this.imageHeight,
					true);
			if (this.state == ButtonState.DISABLED)
				invalidate();
		}
	}

	/**
	 * Disabling dims the label to alpha 100 and drops any queued reset. Enabling always sets
	 * NORMAL, even for a selected button.
	 */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if(!this.enabled){
				labelPaint.setAlpha(100);
				updateState(ButtonState.DISABLED);
				handler.removeCallbacks(resetTask);
			}else{
				labelPaint.setAlpha(255);
				updateState(ButtonState.NORMAL);
			}
		}
	}

	public void setIsToggle(boolean toggle) {
		this.toggle = toggle;
	}

	public void setLabel(String label) {
		this.label = label;
		// Text bounds are measured once here with the current paint; onDraw centres the label from
		// them.
		labelPaint.getTextBounds(label, 0, label.length(), textBounds);
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}
	public void setNormalImageResource(int resId) {
		if ((this.imageWidth != 0) && (this.imageHeight != 0)) {
			this.normalImage = Bitmap.createScaledBitmap(
					ResourceUtils.getBitmap(
							getContext(), resId), this.imageWidth, this.imageHeight,
					true);
			if (this.state == ButtonState.NORMAL)
				invalidate();
		}
	}

	public void setSelectedState(boolean selected) {
		this.selected = selected;
		ButtonState newState;
		// Selected maps to TOUCHING and unselected to NORMAL, but a disabled button stays
		// DISABLED. The extra invalidate redraws even without a state change, because a toggle's
		// image depends on selected alone.
		if (selected)
			newState = this.enabled?ButtonState.TOUCHING:ButtonState.DISABLED;
		else
			newState = this.enabled?ButtonState.NORMAL:ButtonState.DISABLED;
		updateState(newState);
		invalidate();
	}

	public void setState(ButtonState newState) {
		updateState(newState);
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setTouchingImageResource(int resId) {
		if ((this.imageWidth != 0) && (this.imageHeight != 0)) {
			this.touchingImage = Bitmap.createScaledBitmap(
					ResourceUtils.getBitmap(
							getContext(), resId), this.imageWidth, this.imageHeight,
					true);
			if (this.state == ButtonState.TOUCHING)
				invalidate();
		}
	}

	/**
	 * Field initialisers run before the constructor body, so the reset task exists before any
	 * touch arrives.
	 */
	private Runnable resetTask = new ResetStateTask(this);

}
