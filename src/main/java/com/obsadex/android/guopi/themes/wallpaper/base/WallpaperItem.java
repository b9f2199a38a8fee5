/*
 * Base for loadable grid items. Subclasses supply getKey and may supply thumbnail and full-image
 * providers. getCacheKey hashes the key on first use and reuses the hash afterwards.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

public abstract class WallpaperItem {

    public abstract String getKey();
    
    private String cachedKey = null;

    public Bitmap thumbnail;

    public void onRecycle() {

    }
    
    private boolean enabled = true;
    
    public BitmapProvider getThumbnailSource() {
        return null;
    }
    
    public BitmapProvider getFullImageSource() {
        return null;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public String getCacheKey() {
        // The hash is recomputed only while it is null or empty, so later changes in getKey's
        // result are not seen.
        if (cachedKey == null || cachedKey.equals(""))
            cachedKey = HashUtils.hash(getKey());
        return cachedKey;
    }
}
