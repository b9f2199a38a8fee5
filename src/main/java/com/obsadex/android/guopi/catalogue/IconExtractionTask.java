/*
 * Background job that AppItem queues when its icon is too small. It makes sure the owner's icon
 * path exists, optionally has AppIconExtractor save the icon into that directory, and decodes the
 * file. A decoded bitmap becomes the owner's icon and clears its scaled cache. The owner is then
 * marked final and not extracting, and its listener is notified. Context is cleared after the
 * first run, so a second run does nothing.
 */
package com.obsadex.android.guopi.catalogue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.obsadex.android.common.AppIconExtractor;
import com.obsadex.android.guopi.activities.GuopiActivity;

class IconExtractionTask implements Runnable {

    public IconExtractionTask(AppItem item, Context c) {

        owner = item;
        context = null;
        saveToFile = true;
        context = c;
    }

    /**
     * Passing false skips saving and only decodes an icon file that already exists.
     */
    public IconExtractionTask(AppItem item, Context c, boolean saveToFile) {

        owner = item;
        context = null;
        saveToFile = true;
        context = c;
        this.saveToFile = saveToFile;
    }

    @Override
    public void run() {

        if (context != null) {
            if (owner.iconFile == null)
                owner.prepareIconFile(context);

            if (saveToFile) {
                AppIconExtractor.saveAppIcon(context, owner.packageName,
                        owner.iconFile.getParent(), owner.className);
            }

            Bitmap bitmap = BitmapFactory.decodeFile(owner.iconFile
                    .getAbsolutePath());

            // Clearing the cache makes the next loadIcon rescale from the new icon instead of
            // returning the old placeholder.
            if (bitmap != null) {
                owner.icon = new BitmapDrawable(bitmap);
                owner.clearCachedBitmaps();
            }

            owner.extracting = false;
            owner.iconLoaded = true;
            owner.notifyListener();
            GuopiActivity.logMessage("APPS", "onIconExractionComplete() "
                    + owner.className
                    + " ("
                    + (bitmap != null ? (bitmap.getWidth() + ", " + bitmap
                            .getHeight()) : "false") + ") ");
        }

        context = null;
    }

    private Context context;
    final AppItem owner;
    private boolean saveToFile;
}
