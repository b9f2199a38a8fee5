/*
 * Method-less type, used as the callback parameter type of DialogHelper.showDialog.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface DialogCallback {

}
