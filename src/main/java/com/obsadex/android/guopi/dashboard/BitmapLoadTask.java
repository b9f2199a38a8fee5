/*
 * Decodes a cropped bitmap for one dashboard card off the main thread, hands it back to the stack
 * view, and then usually starts the next card's load. doInBackground runs decodeDashboard, which
 * keeps the overlay in a field, and onPostExecute passes the result to applyBitmap, which reads
 * that same field. Only targets[0] is used, so each task loads one card. Outside the adding
 * branch, applyBitmap advances the stack's loadIndex and calls loadNextItem, so cards load one
 * after another in index order.
 */
package com.obsadex.android.guopi.dashboard;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

import com.obsadex.android.common.BitmapLoader;
import com.obsadex.android.common.LayoutUtils;

class BitmapLoadTask extends AsyncTask {

	final DashboardStackView stack;

	BitmapLoadTask(DashboardStackView stack) {
		this.stack = stack;
	}

	private DashboardOverlay overlay;
	
	/**
	 * The crop keeps the card's aspect ratio and is scaled by how src compares to the view width.
	 * For example, a viewport 1000 wide, a src 500 wide and a card 800 wide give wScale 0.5 and a
	 * crop 400 wide starting 50 past src.left, top-aligned in src.
	 */
	protected Bitmap decodeDashboard(DashboardOverlay... targets) {
		Bitmap bitmap = null;
		
		overlay = targets[0];
		
		if (overlay != null && overlay.getDashboard() != null) {
			Rect imageBounds = BitmapLoader.getImageSize(overlay.getDashboard().getWidget().name);
			Rect viewport = new Rect(0, 0, stack.getWidth(), stack.getHeight());

			Rect src = LayoutUtils.computeFitRect(imageBounds.width(), imageBounds.height(), viewport.width(), viewport.height());

			float wScale = (float)src.width()/(float)viewport.width();
			int scaledWidth = Math.round(stack.itemViewWidth*wScale);
			int scaledHeight = Math.round(stack.itemViewHeight*wScale);
			
			Rect crop = new Rect();
			crop.left = src.left + Math.round((src.width()-scaledWidth)*0.5f);
			crop.top = src.top;
			crop.right = crop.left + scaledWidth;
			crop.bottom = crop.top + scaledHeight;
			
			bitmap = BitmapLoader.decodeRegion(overlay.getDashboard().getWidget().name, crop);
		}
		
		return bitmap;
	}

	protected void applyBitmap(Bitmap bm) {
		// The bitmap is dropped if the task was cancelled or the overlay is no longer a child of
		// the stack, as happens after reload or release removes it.
		if (overlay != null && stack.indexOfChild(overlay) > -1 && !isCancelled()) {
			if (stack.refreshing) {
				overlay.setBitmap(bm);
				// During a refresh, only the first card fades in and schedules hideRunnable for
				// the fade time plus EXTRA_DELAY; later cards just show.
				if (stack.loadIndex == 0) {
					long duration = overlay.fadeIn(FADE_IN_DURATION);
					stack.handler.postDelayed(stack.hideRunnable, duration + DashboardStackView.EXTRA_DELAY);
				} else {
					overlay.show(true);
				}
			} else if (stack.adding) {
				overlay.setBitmap(bm);
				overlay.show(false);

				// This branch returns before advancing loadIndex, so loading stops after the added
				// card and the grow animation ends the add.
				stack.animateRemove(overlay);

				return;
			} else {
				overlay.fadeInBitmap(bm);
			}

			overlay.setVisibility(View.VISIBLE);
		}
		
		DashboardStackView.nextLoadIndex(stack);
		stack.loadNextItem();
	}

	@Override
	protected Object doInBackground(Object... dashboards) {
		return decodeDashboard((DashboardOverlay[]) dashboards);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyBitmap((Bitmap) result);
	}
	
	static final int FADE_IN_DURATION = 700;
}
