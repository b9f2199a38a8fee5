/*
 * Receives the theme once a confirmed delete has run.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

/**
 * 删除主题后的回调
 * 
 */
public interface ThemeDeleteCallback {
    public void onThemeDeleted(Theme theme);
}
