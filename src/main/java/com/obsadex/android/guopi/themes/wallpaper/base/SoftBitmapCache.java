/*
 * Maps keys to bitmaps through soft references, so the collector may reclaim entries under memory
 * pressure, and lookups then see null.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SoftBitmapCache {
    private HashMap cache;

    public SoftBitmapCache() {
        cache = new HashMap();
    }

    /**
     * Null for a missing key or a reclaimed bitmap; unlike isCached, it does not check isRecycled.
     */
    public Bitmap get2(Object obj) {
        Bitmap bitmap;
        if (cache.containsKey(obj))
            bitmap = (Bitmap) ((SoftReference) cache.get(obj)).get();
        else
            bitmap = null;
        return bitmap;
    }

    /**
     * Recycles each still-usable bitmap before emptying the map, so bitmaps handed out earlier can
     * no longer be drawn.
     */
    public void recycleAndClear() {
        java.util.Iterator iterator = cache.values().iterator();
        do {
            if (!iterator.hasNext())
                break;
            SoftReference softreference = (SoftReference) iterator.next();
            if (softreference != null
                    && BitmapUtils
                            .isUsable((Bitmap) softreference.get()))
                BitmapUtils.recycleBitmap((Bitmap) softreference
                        .get());
        } while (true);
        cache.clear();
    }

    public void put(Object obj, Bitmap bitmap) {
        // Null keys and null bitmaps are ignored; an existing key is replaced.
        if (bitmap != null && obj != null)
            cache.put(obj, new SoftReference(bitmap));
    }

    public boolean isCached(Object obj) {
        Object obj1;
        if (cache.containsKey(obj))
            obj1 = (Bitmap) ((SoftReference) cache.get(obj)).get();
        else
            obj1 = null;
        return obj1 != null && !((Bitmap) (obj1)).isRecycled();
    }
}
