/*
 * Dialog button handler that ignores which button was pressed and dismisses the dialog.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
