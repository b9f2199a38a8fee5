/*
 * Array adapter that shows each name-value pair's name in a list row. When deletable, it wires the
 * row's delete button to remove the row through the owning list view; otherwise the button is
 * hidden.
 */
package com.obsadex.android.guopi.htmlwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obsadex.android.common.StringPair;
import com.obsadex.guopi.R;

import java.util.ArrayList;

public class NameValueAdapter extends ArrayAdapter {
  private boolean deletable = false;
  private ArrayList items;

  public NameValueAdapter(Context context, int layoutId, ArrayList objects, boolean deletable) {
    super(context, layoutId, R.id.label, objects);
    this.setDeletable(deletable);
    items = objects;
  }

  public void setDeletable(boolean deletable) {
    this.deletable = deletable;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    TextView label;
    Button delete;
    StringPair pair;

    // The base adapter inflates or reuses the row and fills the label from the item's text, which
    // is then overwritten with the pair's first value.
    view = super.getView(position, convertView, parent);

    label = (TextView) view.findViewById(R.id.label);
    pair = (StringPair) items.get(position);
    label.setText(pair.first);

    // Rows must be requested by a NameValueListView parent, or this cast fails.
    NameValueListView listView = (NameValueListView) parent;

    delete = (Button) view.findViewById(R.id.delete_button);

    if (deletable) {
      delete.setOnClickListener(new DeleteClickListener(this, listView));
    } else {
      // Hide the delete button if this list is not deletable.
      delete.setVisibility(View.GONE);
    }

    return view;
  }
}
