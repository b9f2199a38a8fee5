/*
 * Maps string keys to soft references to bitmaps, so the runtime may reclaim a bitmap under memory
 * pressure while its key stays in the map. put wraps a bitmap, get unwraps it, and clear and
 * remove pass each bitmap to BitmapUtils.recycleBitmap before dropping the entries.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class BitmapCache {
    public Map cache = new HashMap();

    private BitmapCache() {
    }

    BitmapCache(Object unused) {
        this();
    }

    /**
     * Returns null both for an unknown key and for a key whose bitmap was already reclaimed, so
     * callers can't tell the two cases apart.
     */
    public Bitmap get(String key) {
        SoftReference ref = (SoftReference)cache.get(key);
        if (ref == null)
            return null;
        else
            return (Bitmap)ref.get();
    }

    public void clear() {
        final Iterator it = cache.values().iterator();
        while (it.hasNext()) {
            final SoftReference ref = (SoftReference)it.next();
            // ref.get() is null once the bitmap has been reclaimed, and that null is passed on as
            // is.
            BitmapUtils.recycleBitmap((Bitmap)ref.get());
        }
        cache.clear();
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, new SoftReference(bitmap));
    }

    /**
     * Recycles the bitmap and drops its map entry.
     */
    public void remove(String key) {
        BitmapUtils.recycleBitmap(get(key));
        cache.remove(key);
    }
}
