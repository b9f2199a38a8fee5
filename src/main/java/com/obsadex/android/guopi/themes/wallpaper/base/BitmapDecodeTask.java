/*
 * Decodes an image file off the main thread and hands the bitmap, the caller's index and the file
 * path to a BitmapLoadCallback. execute takes the path as its first argument. doInBackground
 * reaches decodeFromPath through runDecode, and onPostExecute reaches the callback through
 * onDecoded and deliverResult. A null bitmap is delivered for a missing, empty or undecodable path
 * and after two out-of-memory failures.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

public class BitmapDecodeTask extends AsyncTask {
    /**
     * Path of the last decode attempt, passed to the callback so it can tell which file the bitmap
     * belongs to; stays null if no valid path was given.
     */
    private Object result;
    private int index;
    private BitmapLoadCallback callback;
    private BitmapFactory.Options options;

    /**
     * flag picks 32-bit ARGB_8888 over 16-bit RGB_565; for a 1080x1920 image that is about 8.3 MB
     * against 4.1 MB. The context is not kept.
     */
    public BitmapDecodeTask(Context context, BitmapLoadCallback bitmaploadcallback, int i, boolean flag) {
        index = -1;
        callback = bitmaploadcallback;
        index = i;
        BitmapFactory.Options options1;
        if (flag)
            options1 = createArgb8888Options();
        else
            options1 = createRgb565Options();
        options = options1;
    }

    protected Bitmap decodeFromPath(Object aobj[]) {
        Bitmap bitmap;
        if (aobj.length < 1 || !(aobj[0] instanceof String))
            bitmap = null;
        else {
            String s = (String) aobj[0];
            if (TextUtils.isEmpty(s))
                bitmap = null;
            else {
                BitmapFactory.Options options1;
                try {
                    // Recorded before decoding, so the callback still receives the path when
                    // decoding fails.
                    result = s;
                    bitmap = BitmapFactory.decodeFile(s, options);
                    return bitmap;
                } catch (OutOfMemoryError outofmemoryerror1) {
                    // After an OutOfMemoryError a collection is requested and the decode is tried
                    // once more with the same options; a second failure gives null.
                    System.gc();
                    Log.e("Launcher.Theme.AbsWallpaperPreviewActivity",
                            "Warning! out of memory, try again");
                }
                try {
                    options1 = options;
                    bitmap = BitmapFactory.decodeFile(s, options1);
                    return bitmap;
                } catch (OutOfMemoryError outofmemoryerror3) {
                    System.gc();
                    Log.e("Launcher.Theme.AbsWallpaperPreviewActivity",
                            "Warning! out of memory, abandon decode");
                    return null;
                }
            }
        }
        return bitmap;
    }

    private static BitmapFactory.Options createArgb8888Options() {
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inDither = true;
        options1.inPurgeable = true;
        options1.inInputShareable = true;
        options1.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
        return options1;
    }

    private static BitmapFactory.Options createRgb565Options() {
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inDither = true;
        options1.inPurgeable = true;
        options1.inInputShareable = true;
        options1.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
        return options1;
    }

    protected void deliverResult(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (callback != null)
            callback.onBitmapLoaded(bitmap, index, result);
    }

    protected Bitmap runDecode(Object aobj[]) {
        return decodeFromPath(aobj);
    }

    protected void onDecoded(Bitmap bitmap) {
        deliverResult(bitmap);
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return runDecode(aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onDecoded((Bitmap) obj);
    }
}
