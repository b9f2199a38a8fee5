/*
 * Loads and saves the model as one XML file per user in the model directory. loadModel parses
 * every plain file into a UserModel, hands it to the owning Model, and posts ReloadTask a second
 * later to report completion. saveModel starts at most one background WriteTask at a time;
 * WriteTask posts ResetTask back to this handler to clear saveInProgress, and SaveTask retries a
 * save that was held back while the app catalogue is empty.
 */
package com.obsadex.android.guopi.model.xml;

import android.os.Handler;

import com.obsadex.android.common.FileUtils;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.UserModel;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XmlModelStore implements ModelStore {
   Model owner;
   /**
    * Read by saveModel and cleared by ResetTask on the handler's thread; the background WriteTask
    * never changes it directly.
    */
   boolean saveInProgress = false;
   private Runnable reloadTask = new ReloadTask(this);
   private Runnable flushTask = new SaveTask(this);
   Runnable resetTask = new ResetTask(this);
   /**
    * Created in the field initializer, so constructing the store binds it to the constructing
    * thread's looper, where ReloadTask, SaveTask and ResetTask then run.
    */
   Handler handler = new Handler();

   public XmlModelStore() {
   }

   public XmlModelStore(Model model) {
      this();
      this.setOwner(model);
   }

   public void setOwner(Model model) {
      this.owner = model;
   }

   @Override
   public boolean hasModel() {
      boolean ret = false;
      // Probes model under the app's files directory and returns true only when that directory
      // exists and lists at least one name.
      File file = new File(FileUtils.filesDir(owner.getContext()), "model");
      if(file.exists() && file.list() != null && file.list().length > 0) ret = true;
      return ret;
   }

   @Override
   public boolean hasModelEntry(String dir, String entry) {
      boolean ret = false;
      // Returns true only when model/dir exists with at least one name in it and the entry test
      // below passes.
      File file = new File(FileUtils.filesDir(owner.getContext()), "model");
      if(file.exists()) {
         file = new File(file, dir);
         if(file.exists() && file.list() != null && file.list().length > 0) {
            if(entry == "" || (new File(file, entry)).exists()) ret = true;
         }
      }
      return ret;
   }

   @Override
   public void loadModel() {
      File dir = Model.getModelDir(this.owner.getContext());
      // With no model directory, nothing is read and ReloadTask is not posted.
      if (!dir.exists()) {
         return;
      }

      String[] names = dir.list();
      int count = names.length;

      for(int i = 0; i < count; ++i) {
         String fileName = names[i];
         File f = new File(dir, fileName);
         if (!f.isDirectory()) {
            try {
               DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
               Document doc = builder.parse(f);
               // readUser runs once per file, as each widget it reads is bound. Parse failures are
               // logged and skipped so the other files still load.
               UserModel user = XmlModelIO.readUser(this.owner.getContext(), doc.getFirstChild());
               if (user != null) {
                  this.owner.setPageSet(user, false);
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      }

      // ReloadTask is posted even if some or all of the files failed to parse.
      this.handler.postDelayed(this.reloadTask, 1000L);
   }

   @Override
   public void saveModel() {
      // With no handler or no catalogue instance yet, the call returns, and nothing is written or
      // retried.
      if(this.handler != null && LaunchableAppCatalogue.peekInstance() != null) {
         // Retry later while the app catalogue has no apps yet
         if(this.handler != null && LaunchableAppCatalogue.peekInstance() != null && !LaunchableAppCatalogue.peekInstance().hasApps()) {
            this.handler.removeCallbacks(this.flushTask);
            this.handler.postDelayed(this.flushTask, 1000L);
         } else if(!this.saveInProgress) {
            // Only one write runs at a time. Calls made while a write is running are dropped, not
            // queued, and ResetTask clears the flag. With no page set nothing is written.
            UserModel pageSet = this.owner.getPageSet();
            if(pageSet != null) {
               this.saveInProgress = true;
               (new Thread(new WriteTask(this, pageSet))).start();
            }
         }
      }
   }

   @Override
   public void markDirty() {
      saveModel();
   }
}
