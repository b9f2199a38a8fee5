/*
 * Callback with a single argument-free onReload method.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface ReloadListener {
    public void onReload();
}
