/*
 * Handles the click on the location alert's neutral button; it does nothing itself, and the dialog
 * closes as AlertDialog buttons do by default.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.DialogInterface;

class DismissListener
    implements DialogInterface.OnClickListener
{
    final LocationEditView owner;

    DismissListener(LocationEditView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
