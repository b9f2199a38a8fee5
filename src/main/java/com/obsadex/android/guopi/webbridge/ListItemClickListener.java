/*
 * Handles a tap on a selection list row. It closes the dialog, then reports the tapped row's value
 * and position, together with the list's deleted items, to the owning UIInterface and refreshes
 * it.
 */
package com.obsadex.android.guopi.webbridge;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.obsadex.android.common.StringPair;
import com.obsadex.android.guopi.htmlwidget.NameValueListView;

import java.util.ArrayList;

class ListItemClickListener implements AdapterView.OnItemClickListener {


	final UIInterface owner;

	private final AlertDialog alertDialog;


	ListItemClickListener(UIInterface owner, AlertDialog alertDialog) 	 {

		this.owner = owner;

		this.alertDialog = alertDialog;

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		alertDialog.dismiss();			        	


		NameValueListView list = (NameValueListView) parent;

		// The value reported is the pair's second field, not its first. The parent is assumed to
		// be a NameValueListView, and the cast throws otherwise.
		String  selection = list.getItemAt(position).second;


		ArrayList<StringPair> deleted = ((NameValueListView) parent).getDeletedItems();


		owner.setSelectList(selection, position, deleted);

		owner.refreshOnUi();
	}
}
