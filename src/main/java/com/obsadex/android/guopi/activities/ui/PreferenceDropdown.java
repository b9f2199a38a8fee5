package com.obsadex.android.guopi.activities.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The list of choices of a preference row: the entries of a string array, the selected one
 * checked, shown in a dialog as soon as it is made. A pick goes to the row's listener.
 */
public class PreferenceDropdown {
	private AlertDialog dialog;

	public PreferenceDropdown(Context context, int arrayRes, int selectedIndex,
			AdapterView.OnItemClickListener listener) {
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<CharSequence>(context,
				android.R.layout.simple_list_item_single_choice,
				context.getResources().getTextArray(arrayRes)));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setItemChecked(selectedIndex, true);
		list.setOnItemClickListener(listener);
		dialog = new AlertDialog.Builder(context).setView(list).create();
		// The constructor shows the dialog itself; a caller keeps the object only in order to
		// dismiss it.
		dialog.show();
	}

	public void dismiss() {
		// Does nothing when the dialog is already closed, so it may be called more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
