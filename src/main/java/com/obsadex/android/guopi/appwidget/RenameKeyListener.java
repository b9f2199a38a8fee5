/*
 * Key listener for the rename field that commits the rename when Enter or the D-pad centre is
 * released, doing the same title check, refresh and keyboard hiding as RenameClickListener and
 * then dismissing the dialog.
 */
package com.obsadex.android.guopi.appwidget;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class RenameKeyListener implements View.OnKeyListener {

    final AppLauncherWidget layout;
    private final EditText editText;

    RenameKeyListener(AppLauncherWidget layout, EditText editText) {
        this.layout = layout;
        this.editText = editText;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        // Action 1 is ACTION_UP, and key codes 66 and 23 are ENTER and DPAD_CENTER. Such a release
        // is consumed even when no dialog is open, while key-down events and other keys return
        // false so the field still handles them.
        if (keyevent.getAction() == 1 && (keyCode == 66 || keyCode == 23)) {
            if (layout.renameDialog != null) {
                if (!editText.getText().toString().contentEquals(layout.getTitle())) {
                    layout.setTitle(editText.getText().toString());
                    layout.refreshWidget();
                }
                InputMethodManager inputmethodmanager = (InputMethodManager)layout.getContext().getSystemService("input_method");
                inputmethodmanager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                layout.renameDialog.dismiss();
            }
            return true;
        } else {
            return false;
        }
    }


}
