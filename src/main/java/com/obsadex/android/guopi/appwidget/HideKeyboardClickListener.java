/*
 * Dialog button listener that only hides the soft keyboard opened for the rename field, using the
 * input method service looked up through the owning layout's context.
 */
package com.obsadex.android.guopi.appwidget;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardClickListener implements android.content.DialogInterface.OnClickListener {

    final AppLauncherWidget layout;
    private final EditText editText;

    HideKeyboardClickListener(AppLauncherWidget layout, EditText editText) {
        this.layout = layout;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        InputMethodManager inputmethodmanager = (InputMethodManager)layout.getContext().getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


}
