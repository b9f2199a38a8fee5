package com.obsadex.android.guopi.appwidget;

/**
 * Interface for the callback that is used to notify a listener when an item in
 * the popup menu has been activated.
 */
public interface MenuItemListener {
  /**
   * Called to indicate that an item from the popup menu has been selected.
   * 
   * @param item
   *          the item that was selected
   */
  public void onItemSelected(TitleBarButton item);
}
