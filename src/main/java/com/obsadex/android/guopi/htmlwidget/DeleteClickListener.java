package com.obsadex.android.guopi.htmlwidget;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

  final NameValueAdapter adapter;

  private final NameValueListView listView;

  DeleteClickListener(NameValueAdapter adapter, NameValueListView listView) {
    this.adapter = adapter;
    this.listView = listView;
  }

  @Override
  public void onClick(View v) {

    // The button's direct parent is taken as the row view, so the delete button must sit directly
    // in the row layout.
    if (listView != null) {
      // Get the item container for the delete button and remove it from
      // the list.
      listView.deleteItem((View) v.getParent());
    }
  }

}
