/*
 * Turns model change callbacks into one deferred save: each callback sets dirty and pushes the
 * pending FlushTask back, so a burst of edits costs a single write about 5 seconds after the last
 * one. When FlushTask runs it calls flushIfDirty, which hands the work to the inherited
 * XmlModelStore.saveModel and then clears the flag. A direct saveModel call flushes at once and
 * cancels any pending FlushTask.
 */
package com.obsadex.android.guopi.model.xml;

import android.os.Handler;
import android.util.Log;

import com.obsadex.android.guopi.model.Cell;
import com.obsadex.android.guopi.model.FolderItem;
import com.obsadex.android.guopi.model.Item;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.NamedItem;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.UserModel;
import com.obsadex.android.guopi.model.WidgetInstance;

import java.util.ArrayList;

public class DebouncedModelSaver extends XmlModelStore implements ModelChangeListener {
   /**
    * Created lazily on the first save request, so it binds to the looper of the thread that first
    * calls in; the no-argument Handler constructor needs that thread to have a looper.
    */
   private Handler handler2;
   private Runnable saveTask = new FlushTask(this);
   /**
    * Set by every scheduled change and by markDirty, and cleared only after a flush has handed off
    * to the base save.
    */
   private boolean dirty = false;

   public DebouncedModelSaver() {
   }

   public DebouncedModelSaver(Model model) {
      super(model);
   }

   /**
    * Removing saveTask here is what lets the delay restart: scheduleSave reposts it right after,
    * and a flush cancels any one still pending.
    */
   private void ensureHandler() {
      if(this.handler2 == null) {
         this.handler2 = new Handler();
      }

      this.handler2.removeCallbacks(this.saveTask);
   }

   /**
    * Does nothing unless dirty. The flag is cleared as soon as super.saveModel returns, which may
    * only have started a background write or queued a retry.
    */
   final void flushIfDirty() {
      if(dirty) {
         Log.d("test", "XMLDeltaModelIO.Model_onSave:");
         this.ensureHandler();
         super.saveModel();
         this.dirty = false;
      }

   }

   // Marks the model dirty and (re)starts the 5 second save delay
   private void scheduleSave() {
      this.dirty = true;
      this.ensureHandler();
      this.handler2.postDelayed(this.saveTask, 5000L);
   }

   @Override
   public void onAppTrayAdded(Page dashboard, Item item) {
      Log.d("test", "XMLDeltaModelIO.Dashboard_onAddAppTray:");
      this.scheduleSave();
   }

   @Override
   public void onAppTrayRemoved(Page dashboard, Item item) {
      Log.d("test", "XMLDeltaModelIO.Dashboard_onRemoveAppTray:");
      this.scheduleSave();
   }

   @Override
   public void onDashboardItemAdded(Page dashboard, RuleEntry p_oEntry) {
      this.scheduleSave();
   }

   @Override
   public void onDashboardItemChanged(Page dashboard, NamedItem namedConfig) {
      this.scheduleSave();
   }

   @Override
   public void onDashboardItemRemoved(Page dashboard, RuleEntry p_oEntry) {
      this.scheduleSave();
   }

   @Override
   public void onDashboardListChanged(Page page, ArrayList items) {
      this.scheduleSave();
   }

   @Override
   public void onDashboardUpdated(Page page) {
      this.scheduleSave();
   }

   /**
    * Adding a folder neither marks the model dirty nor schedules a save.
    */
   @Override
   public void onFolderAdded(UserModel pageSet) {
   }

   @Override
   public void onFolderComponentsChanged(UserModel pageSet, FolderItem folder) {
      this.scheduleSave();
   }

   @Override
   public void onFolderDashboardChanged(UserModel pageSet, Page folderDashboard) {
      this.scheduleSave();
   }

   @Override
   public void onFolderMoved(UserModel pageSet, Page newFolderPage) {
      this.scheduleSave();
   }

   @Override
   public void onFolderRemoved(UserModel pageSet) {
      this.scheduleSave();
   }

   @Override
   public void onFolderTrayUpdated(Page page, Item item) {
      Log.d("test", "XMLDeltaModelIO.Dashboard_onUpdateFolderTray:");
      this.scheduleSave();
   }

   @Override
   public void onRuleChanged(NamedItem p_oRule) {
      this.scheduleSave();
   }

   @Override
   public void onWidgetAdded(Page dashboard, WidgetInstance widget) {
      this.scheduleSave();
   }

   @Override
   public void onWidgetChanged(WidgetInstance widget) {
      this.scheduleSave();
   }

   @Override
   public void onWidgetLayoutSaved(WidgetInstance widget, Cell cell) {
      Log.d("test", "XMLDeltaModelIO.WidgetInstanceLayout_onSave:"+ widget.getSessionId() +":"+ cell.column +":"+ cell.row +":"+ cell.width +":"+ cell.height);
      this.scheduleSave();
   }

   @Override
   public void onWidgetLayoutSet(WidgetInstance widget, Cell cell) {
      Log.d("test", "XMLDeltaModelIO.WidgetInstance_onSetLayout:"+ cell.column +":"+ cell.row);
      this.scheduleSave();
   }

   @Override
   public void onWidgetRemoved(Page dashboard, WidgetInstance widget) {
      this.scheduleSave();
   }

   /**
    * Overrides the base save so that an outside call writes only when changes are pending, and
    * does so at once rather than unconditionally.
    */
   @Override
   public void saveModel() {
      this.flushIfDirty();
   }

   @Override
   public void markDirty() {
      this.dirty = true;
      this.ensureHandler();
      this.scheduleSave();
   }

}
