package com.obsadex.android.guopi.widgets;

import android.content.DialogInterface;

/**
 * Dialog button listener for WidgetInstaller dialogs whose only action is to dismiss the dialog it
 * was clicked in.
 */
class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final WidgetInstaller outer;

    DismissClickListener(WidgetInstaller installer) {
        outer = installer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
