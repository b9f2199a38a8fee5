package com.obsadex.android.guopi.appwidget;

/**
 * Callback that listens for selection events from the menu view and takes
 * action depending on which item(s) were selected.
 */
class MenuSelectionListener implements MenuItemListener {
  final DashboardLayoutView container;

  MenuSelectionListener(DashboardLayoutView container) {
    this.container = container;
  }

  @Override
  public void onItemSelected(TitleBarButton item) {
    //Remember the item for the active widget layout
    if (container.widgetLayout != null && item != null) {
      // Stored only while a layout is active. HideMenuRunnable acts on it once the slide-out
      // finishes.
      container.setClickedButton(item);
    } //if

    //Hide the menu regardless
    container.hideMenu(true);
  } //onItemSelected
}
