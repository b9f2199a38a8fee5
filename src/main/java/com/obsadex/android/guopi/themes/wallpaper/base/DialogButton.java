/*
 * Method-less type, used as the varargs button type of DialogHelper.showDialog.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface DialogButton {

}
