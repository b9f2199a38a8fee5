/*
 * Handles cancellation of the selection dialog. It reports no selection (null, position -1) with
 * the items deleted from the owner's deleteList, then refreshes the owner.
 */
package com.obsadex.android.guopi.webbridge;

import android.content.DialogInterface;
import android.util.Log;

import com.obsadex.android.common.StringPair;

import java.util.ArrayList;

class ListCancelListener implements DialogInterface.OnCancelListener {


	final UIInterface owner;

	
	
	ListCancelListener(UIInterface owner ) 	 {

		this.owner = owner;
		

	}

	@Override
	public void onCancel(DialogInterface dialog) {

		Log.d("GuopiDebug.UIInterface" ,"List cancelled");

		ArrayList<StringPair> deleted = owner.deleteList.getDeletedItems();

		owner.setSelectList(null, -1, deleted);

		owner.refreshOnUi();	

	}
}
