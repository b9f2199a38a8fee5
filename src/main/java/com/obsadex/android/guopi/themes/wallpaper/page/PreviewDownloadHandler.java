/*
 * Drives the preview's loading overlay from download messages: 0 shows it, 1 sets its percentage
 * from the download thread's byte counts, 3 hides it, and 4 hides it after a failure toast unless
 * the activity is stopped. Message 2 carries the result for the gallery position in arg1. A Bitmap
 * is cached by URL and shown if that position is still current. A String path is handed to a new
 * BitmapDecodeTask, whose PreviewImageCallback finishes the work.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obsadex.android.guopi.themes.wallpaper.base.BitmapDecodeTask;
import com.obsadex.android.guopi.themes.wallpaper.base.OnlineTheme;
import com.obsadex.guopi.R;

class PreviewDownloadHandler extends Handler {
	final WallpaperOnlinePreviewActivity activity;

	PreviewDownloadHandler(WallpaperOnlinePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.loadingHelper.show();
			break;
		case 1:
			int count = activity.downloadThread.getContentLength();
			int current = activity.downloadThread.getBytesWritten();
			// Multiplying by 100.0F first keeps the division in float, so 512 of 2048 bytes gives
			// 25.
			int progress = (int)(100.0F * current / count);
			activity.loadingHelper.setPercent(progress);
			break;
		case 2:
			activity.loadingHelper.hide();
			int position = msg.arg1;
			Object result = msg.obj;
			String path = null;
			Bitmap bitmap = null;
			if(result instanceof String){
				path = (String) result;
			}else if(result instanceof Bitmap){
				bitmap = (Bitmap) result;
			}
			if (bitmap != null) {
				activity.recycler.put(((OnlineTheme)activity.wallpapers.get(position)).getUrl(), bitmap);
				if (position == activity.gallery.getCurrentPage()) {
					activity.mainImage.setImageBitmap(bitmap);
					activity.setImageLoaded(true);
					break;
				}
				activity.loadingHelper.hide();
				break;
			}
			OnlineTheme item = (OnlineTheme) activity.wallpapers.get(position);
			if (position != activity.gallery.getCurrentPage()) {// 当前位置和需要绘制的图片位置不同，则图片无效
				activity.loadingHelper.hide();
				break;
			} else if ((activity.decodeTask != null) && (!(activity.decodeTask.isCancelled()))) {
				activity.decodeTask.cancel(true);
			}
			PreviewImageCallback callback = new PreviewImageCallback(this, item);
			activity.decodeTask = new BitmapDecodeTask(activity, callback, position, false);
			activity.decodeTask.execute(path);
			break;
		case 3:
			activity.loadingHelper.hide();
			break;
		case 4:
			if (!(activity.stopped))
				Toast.makeText(activity, R.string.global_download_failed, Toast.LENGTH_SHORT).show();
			activity.loadingHelper.hide();
		}
	}
}
