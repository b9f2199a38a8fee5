/*
 * Whenever the field gains or loses focus, selects all of its text and toggles the soft keyboard
 * through the host's input method service.
 */
package com.obsadex.android.guopi.appwidget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SelectAllOnFocusListener implements View.OnFocusChangeListener {
  private final EditText editText;
  final AppLauncherWidget host;

  SelectAllOnFocusListener(AppLauncherWidget host, EditText text) {
    this.host = host;
    editText = text;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // The range 0 to length covers the whole text; empty text gives an empty selection at 0.
    editText.setSelection(0, editText.getText().length());

    InputMethodManager imm = (InputMethodManager) this.host.getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }
}
