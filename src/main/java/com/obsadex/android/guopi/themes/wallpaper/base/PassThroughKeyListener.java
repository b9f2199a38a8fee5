/*
 * Dialog key listener that consumes nothing: returning false leaves every key, Back included, to
 * the dialog's default handling.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PassThroughKeyListener implements DialogInterface.OnKeyListener {
    PassThroughKeyListener() {
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
