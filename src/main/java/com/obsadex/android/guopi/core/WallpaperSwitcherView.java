/*
 * Frame layout that loads wallpapers by key and keeps a contrast grid per key for each
 * orientation. setWallpaper cancels pending loads and starts a WallpaperLoadTask. A decoded bitmap
 * reaches cacheAndShow, which queues a ContrastComputeTask unless a grid for the key is already
 * cached. The listener gets onReset when a load lands and onReady when contrasts are available.
 * currentView and nextView trade places at the end of each fade through CrossfadeUpdateListener.
 */
package com.obsadex.android.guopi.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obsadex.android.common.ContrastStats;
import com.obsadex.android.common.TaskQueue;
import com.obsadex.android.guopi.activities.GuopiActivity;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class WallpaperSwitcherView extends FrameLayout {
	Handler handler;
	/**
	 * currentKey is the key of the wallpaper last loaded; requestedKey is the one most recently
	 * asked for.
	 */
	String currentKey = "";
	String requestedKey = "";

	/**
	 * Maps a key to its ContrastStats[row][column] grid; portraitContrasts and landscapeContrasts
	 * are separate so each orientation keeps its own cells.
	 */
	@SuppressWarnings("rawtypes")
	HashMap portraitContrasts;
	@SuppressWarnings("rawtypes")
	HashMap landscapeContrasts;
	WallpaperPreviewView2 currentView;
	WallpaperPreviewView2 nextView;
	private BitmapLoadTask loadTask;
	private WallpaperLoadTask wallpaperTask;
	private SwitcherListener listener;
	ValueAnimator fadeAnimator;
	private int widthHint = 0;
	private int heightHint = 0;
	private android.animation.ValueAnimator.AnimatorUpdateListener fadeUpdateListener;
	Context context;
	/**
	 * Set when the view is made invisible so a running fade stops on its next frame;
	 * BitmapLoadTask clears it before starting a new fade.
	 */
	boolean transitionCancelled = false;
	/**
	 * Posted by ContrastComputeTask once a grid is stored.
	 */
	Runnable readyRunnable;

	public WallpaperSwitcherView(Context context) {
		super(context);
		fadeUpdateListener = new CrossfadeUpdateListener(this);
		readyRunnable = new ShowReadyRunnable(this);
		this.context = context;
		initViews();
	}

	final void cacheAndShow(final Bitmap bitmap, final String url) {
		if (bitmap != null) {
			// A cached grid reports ready at once instead of measuring the bitmap again.
			if (!isCached(url)) {
				TaskQueue.getInstance().submit(
						new ContrastComputeTask(this, url, bitmap,
								GuopiActivity.orientation));
			} else {
				this.notifyReady();
			}
		}

	}

	private void cancelTasks() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (wallpaperTask != null) {
			wallpaperTask.cancel(true);
		}
	}

	@SuppressWarnings("unchecked")
	private void initViews() {
		handler = new Handler();
		landscapeContrasts = new HashMap();
		portraitContrasts = new HashMap();
		fadeAnimator = new ValueAnimator();
		// A 1000 ms fade from 0 to 1 that slows toward the end; each frame is handled by
		// CrossfadeUpdateListener.
		fadeAnimator.setDuration(1000);
		fadeAnimator.setFloatValues(0f, 1f);
		fadeAnimator.setInterpolator(new DecelerateInterpolator());
		fadeAnimator.addUpdateListener(fadeUpdateListener);
		// Fully transparent background, so only the child views show.
		this.setBackgroundColor(android.graphics.Color.argb(0, 0, 0, 0));
	}

	final void setWallpaperForBitmap(final Bitmap b) {
		if (b != null) {
			TaskQueue.getInstance().submit(new WallpaperSetter(this, b));
		}
	}

	/**
	 * After release the view must not be reused: fadeAnimator is null, and
	 * setVisibility(INVISIBLE) dereferences it.
	 */
	public void release() {
		removeAllViews();
		cancelTasks();
		loadTask = null;
		wallpaperTask = null;
		fadeAnimator.cancel();
		fadeAnimator.removeAllListeners();
		fadeAnimator.removeAllUpdateListeners();
		fadeAnimator = null;

	}

	@SuppressWarnings("rawtypes")
	public boolean isCached(final String url) {
		// Orientation 2 reads the landscape map; any other value reads the portrait map.
		return (GuopiActivity.orientation == 2) ? landscapeContrasts.get(url) != null
				: portraitContrasts.get(url) != null;
	}

	protected void notifyReady() {
		if (listener != null) {
			listener.onReady();
		}
	}

	public void setWallpaper(final String url) {
		// url must be non-null. Asking again for the key already shown, or already pending while
		// none is current, only reports onReset without reloading.
		if (!url.equals(getCurrentBitmapString())) {
			requestedKey = url;
			// Cancels any earlier load first, so a slower earlier decode cannot finish after this
			// one.
			cancelTasks();
			wallpaperTask = new WallpaperLoadTask(this, null);
			wallpaperTask.execute(new String[] { url });
		} else {
			this.notifyLoaded();
		}
	}

	protected void notifyLoaded() {
		if (listener != null) {
			listener.onReset();
		}
	}

	@SuppressWarnings("rawtypes")
	public ContrastStats[][] getContrastRatios() {
		// Returns null when no grid has been stored yet for the current key in this orientation.
		return (GuopiActivity.orientation == 2) ? (ContrastStats[][]) landscapeContrasts
				.get(getCurrentBitmapString())
				: (ContrastStats[][]) portraitContrasts
						.get(getCurrentBitmapString());
	}

	public String getCurrentBitmapString() {
		// Falls back to the requested key until the first load sets currentKey.
		return currentKey.equals("") ? requestedKey : currentKey;
	}

	public Bitmap getCurrentWallpaperBitmap() {
		return currentView.getBitmap();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setCurrentBitmapString(String key) {
		this.currentKey = key;
	}

	public void setListener(SwitcherListener listener) {
		this.listener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// 4 is View.INVISIBLE; hiding the view stops the fade, marks the transition cancelled and
		// cancels both load tasks.
		if (visibility == 4) {
			fadeAnimator.cancel();
			transitionCancelled = true;
			cancelTasks();
		}
	}

}
