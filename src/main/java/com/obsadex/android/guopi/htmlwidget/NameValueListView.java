/*
 * List view of name-value pairs that builds its own adapter from the list given to setListItems
 * and removes rows when their delete buttons are clicked. It remembers every removed pair and
 * reports each removal to a registered listener.
 */
package com.obsadex.android.guopi.htmlwidget;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.obsadex.android.common.StringPair;
import com.obsadex.guopi.R;

import java.util.ArrayList;

public class NameValueListView extends ListView {
  private ArrayList listItems;
  private ArrayList deletedItems;
  private OnDeleteItemListener deleteListener;
  private NameValueAdapter adapter;
  private boolean allowDelete = false;

  public NameValueListView(Context context) {
    super(context);
  }

  public StringPair getItemAt(int pos) {
    return (StringPair) adapter.getItem(pos);
  }

  public void deleteItem(View itemView) {

    // The deleted list is created lazily, so getDeletedItems returns null until the first delete.
    if (deletedItems == null) {
      deletedItems = new ArrayList();
    }

    // Failures while locating or removing the row are printed and not rethrown.
    try {
      // Find the position of the item to be deleted
      int pos = this.getPositionForView(itemView);
      StringPair value = (StringPair) adapter.getItem(pos);
      adapter.remove(value);
      deletedItems.add(value);
      onItemDeleted(value);
      this.invalidate();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void onItemDeleted(StringPair deletedValue) {
    if (deleteListener != null) {
      deleteListener.onDeleteItem(this, deletedValue);
    }
  }

  public boolean hasItems() {
    // No adapter yet counts as having no items.
    return this.adapter != null && !this.adapter.isEmpty();
  }

  public ArrayList getDeletedItems() {
    return deletedItems;
  }

  public ArrayList getListItems() {
    return listItems;
  }

  public NameValueAdapter getNameValueAdapter() {
    return adapter;
  }

  /**
   * Takes effect only for adapters built later by setListItems, so call it first.
   */
  public void setAllowDelete(boolean allowDelete) {
    this.allowDelete = allowDelete;
  }

  public void setListItems(ArrayList listItems) {
    this.listItems = listItems;
    adapter = new NameValueAdapter(this.getContext(), R.layout.jsapi_list_item, listItems,
        allowDelete);
    this.setAdapter(adapter);
  }

  public void setOnDeleteItemListener(OnDeleteItemListener listener) {
    deleteListener = listener;
  }

}
