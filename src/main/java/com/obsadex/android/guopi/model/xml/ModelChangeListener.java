/*
 * Declares callbacks for changes to pages, trays, folders, rules and widgets in the model.
 * DebouncedModelSaver implements each of them, and most of its implementations schedule a delayed
 * save.
 */
package com.obsadex.android.guopi.model.xml;

import com.obsadex.android.guopi.model.Cell;
import com.obsadex.android.guopi.model.FolderItem;
import com.obsadex.android.guopi.model.Item;
import com.obsadex.android.guopi.model.NamedItem;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.UserModel;
import com.obsadex.android.guopi.model.WidgetInstance;

import java.util.ArrayList;

/**
 * Extends ModelStore, so any listener is also a store that can load and save the model and mark it
 * dirty.
 */
public interface ModelChangeListener extends ModelStore {
   void onAppTrayAdded(Page page, Item item);

   void onDashboardItemAdded(Page page, RuleEntry entry);

   void onDashboardItemChanged(Page page, NamedItem namedItem);

   /**
    * items is a raw ArrayList, and its element type is not fixed here.
    */
   void onDashboardListChanged(Page page, ArrayList items);

   void onFolderAdded(UserModel pageSet);

   void onFolderComponentsChanged(UserModel pageSet, FolderItem folder);

   void onFolderDashboardChanged(UserModel pageSet, Page page);

   void onRuleChanged(NamedItem rule);

   void onWidgetAdded(Page page, WidgetInstance widget);

   void onWidgetChanged(WidgetInstance widget);

   /**
    * Both layout callbacks receive a Cell, whose column, row, width and height DebouncedModelSaver
    * reads for logging.
    */
   void onWidgetLayoutSaved(WidgetInstance widget, Cell cell);

   void onAppTrayRemoved(Page page, Item item);

   void onDashboardItemRemoved(Page page, RuleEntry entry);

   void onDashboardUpdated(Page page);

   void onFolderMoved(UserModel pageSet, Page page);

   void onFolderRemoved(UserModel pageSet);

   void onWidgetLayoutSet(WidgetInstance widget, Cell cell);

   void onWidgetRemoved(Page page, WidgetInstance widget);

   void onFolderTrayUpdated(Page page, Item receivedFolder);
}
