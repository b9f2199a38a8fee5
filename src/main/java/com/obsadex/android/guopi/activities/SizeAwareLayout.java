/*
 * FrameLayout that tells its SizeListener whenever the view gets a size. onSizeChanged calls
 * onSizeAvailable only when both width and height are positive, so a layout to 0x0 is not
 * reported.
 */
package com.obsadex.android.guopi.activities;

import android.content.Context;
import android.widget.FrameLayout;

public class SizeAwareLayout extends FrameLayout {
	private SizeListener listener;

	protected void init() {
	}

	protected void notifySizeChanged() {
		if (listener != null)
			listener.onSizeAvailable();
	}

	public SizeAwareLayout(Context context) {
		super(context);
		init();
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (w > 0 && h > 0) {
			notifySizeChanged();
		}
	}

	public void setListener(SizeListener listener) {
		this.listener = listener;
	}

}
