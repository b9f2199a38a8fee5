/*
 * Does nothing on click; a dialog button given this listener only gets the dialog's own dismissal.
 */
package com.obsadex.android.guopi.appwidget;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final DashboardDragLayout owner;

    NoOpDialogListener(DashboardDragLayout dashboardDragLayout) {
        this.owner = dashboardDragLayout;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
