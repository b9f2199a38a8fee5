/*
 * Closes the selection dialog once the list has no items left after a deletion. It then reports no
 * selection (null, position -1) together with the list's deleted items to the owning UIInterface
 * and asks it to refresh.
 */
package com.obsadex.android.guopi.webbridge;

import android.app.AlertDialog;

import com.obsadex.android.common.StringPair;
import com.obsadex.android.guopi.htmlwidget.NameValueListView;
import com.obsadex.android.guopi.htmlwidget.OnDeleteItemListener;

class DeleteItemListener implements OnDeleteItemListener {

	final UIInterface owner;
	
	private final AlertDialog alertDialog;
	
	DeleteItemListener(UIInterface owner, AlertDialog alertDialog)	 {
		
		this.owner = owner;
		
		this.alertDialog = alertDialog;

	}

	@Override
	public void onDeleteItem(NameValueListView list, StringPair deletedItem) {		

		if(!list.hasItems()){
			alertDialog.dismiss();
			
			owner.setSelectList(null, -1, list.getDeletedItems());
			
			owner.refreshOnUi();
			
		}
	}

}
