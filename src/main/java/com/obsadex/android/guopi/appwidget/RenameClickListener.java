/*
 * Dialog button listener that saves a rename: when the edited text differs from the layout's
 * current title, it sets the title and refreshes the widget. In every case it then hides the soft
 * keyboard attached to the edit field, so an unchanged title skips only the refresh.
 */
package com.obsadex.android.guopi.appwidget;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class RenameClickListener implements android.content.DialogInterface.OnClickListener {

    final AppLauncherWidget layout;
    private final EditText editText;

    RenameClickListener(AppLauncherWidget layout, EditText editText) {
        this.layout = layout;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int j) {
        if (!editText.getText().toString().contentEquals(layout.getTitle())) {
            layout.setTitle(editText.getText().toString());
            layout.refreshWidget();
        }
        InputMethodManager inputmethodmanager = (InputMethodManager)layout.getContext().getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


}
