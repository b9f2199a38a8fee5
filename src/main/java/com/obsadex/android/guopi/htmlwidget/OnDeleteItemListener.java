/*
 * Callback told of each pair removed from a name-value list view.
 */
package com.obsadex.android.guopi.htmlwidget;

import com.obsadex.android.common.StringPair;

public interface OnDeleteItemListener {

  public void onDeleteItem(NameValueListView listView, StringPair deletedPair);
}
