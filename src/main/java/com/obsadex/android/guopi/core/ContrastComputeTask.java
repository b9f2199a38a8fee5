/*
 * Runs on the task queue and measures the wallpaper's contrast per dashboard grid cell. It takes
 * the region of the bitmap that the switcher draws and removes the strip under the bottom peek
 * panel. It then cuts the rest into equal cells, reads each cell's pixels and stores one
 * ContrastStats per cell. The finished grid goes into the switcher's portrait or landscape map
 * under the key, and the ready runnable is posted to the switcher's handler. If the bitmap is
 * recycled, the key is empty or null, or the view has no size yet, nothing is stored or posted.
 */
package com.obsadex.android.guopi.core;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.FloatMath;

import com.obsadex.android.common.ContrastCalculator;
import com.obsadex.android.common.ContrastStats;
import com.obsadex.android.common.LayoutUtils;
import com.obsadex.android.guopi.GuopiConfig;
import com.obsadex.android.guopi.activities.GuopiActivity;

public class ContrastComputeTask implements Runnable {

	private Bitmap bitmap;
	private int orientation;
	private String key = "";

	public ContrastComputeTask(WallpaperSwitcherView target, String key,
			Bitmap bitmap, int orientation) {

		this.owner = target;
		this.orientation = 0;
		this.key = "";
		this.key = key;
		this.bitmap = bitmap;
		this.orientation = orientation;

	}

	final WallpaperSwitcherView owner;

	@Override
	public void run() {
		ContrastStats[][] contrasts = null;
		try {
			if (bitmap != null && !bitmap.isRecycled() && key != null
					&& key.length() > 0 && owner.getWidth() > 0
					&& owner.getHeight() > 0) {
				// compute the ratios, one per grid cell
				final Point numColumnsRows = Dashboard.getNumColumnsRows();
				// The grid is indexed [row][column], so contrasts[j][i] is row j, column i.
				final int nw = numColumnsRows.x;
				final int nh = numColumnsRows.y;
				contrasts = new ContrastStats[nh][nw];
				Rect source = new Rect(0, 0, owner.getWidth(),
						owner.getHeight());
				// Same fit rectangle WallpaperPreviewView2 uses as its source region, so the cells
				// are in bitmap pixels.
				Rect wall = LayoutUtils.computeFitRect(bitmap.getWidth(),
						bitmap.getHeight(), source.width(), source.height());

				// leave out the strip covered by the peek panel at the bottom
				final int peekY = (int) FloatMath.ceil(wall.width()
						/ (float) source.width()
						* RootView.peekHeight);

				// Scales the peek height from view pixels to bitmap pixels: a 540-wide region in a
				// 1080-wide view with peekHeight 100 drops ceil(0.5 * 100) = 50 rows.
				wall.bottom -= peekY;

				// The division is on ints before floor, so a 540-wide region over 4 columns gives
				// cells 135 wide and drops any remainder.
				int cellW = (int) FloatMath.floor(wall.width() / nw);
				int cellH = (int) FloatMath.floor(wall.height() / nh);

				// Clamped at 0 so a region made negative by the peek strip cannot size the buffer
				// negatively; the one buffer is reused for every cell.
				final int mw = Math.max(0, cellW * cellH);
				int[] pixels = new int[mw];
				for (int i = 0; i < nw; i++) {
					for (int j = 0; j < nh; j++) {

						int l = wall.left + (i * cellW);
						int t = wall.top + (j * cellH);
						int w = cellW;
						int h = cellH;
						try {
							// Checked again per cell because WallpaperPreviewView2.setBitmap can
							// recycle this bitmap while the loop runs.
							if (!bitmap.isRecycled()) {
								// A stride of cellW fills exactly cellW * cellH entries, matching
								// the buffer.
								bitmap.getPixels(pixels, 0, cellW, l, t, w, h);

								final ContrastStats r = ContrastCalculator
										.getInstance().analyzePalette(pixels,
												-1, 8);
								contrasts[j][i] = r;
							}
						} catch (Exception e) {
							// A failed cell stays null in the grid, and the remaining cells are
							// still measured.
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (GuopiConfig.errorReportingEnabled) {
				com.a.a.b_2.a(e);
			}
			// Any error while building the grid ends the task without storing or posting.
			return;
		}
		try {
			GuopiActivity.logMessage("CONTRAST",
					("Got contrast ratios for '" + key + "' in '"
							+ orientation + "' orientation"));
			if (contrasts != null) {
				// The map is chosen by the activity's orientation at this moment; the orientation
				// field is only logged.
				if (GuopiActivity.orientation == 1) {
					owner.portraitContrasts.put(key, contrasts);

				} else {
					owner.landscapeContrasts.put(key, contrasts);
				}

				// Posted through the handler so the listener's onReady runs on the handler's
				// thread, not the queue's.
				owner.handler.post(owner.readyRunnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
