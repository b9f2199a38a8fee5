/*
 * Key listener that handles no key itself. onKey returns false, so every key event continues to
 * the dialog's normal handling.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

class IgnoreKeyListener implements DialogInterface.OnKeyListener {
    IgnoreKeyListener() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
