/*
 * Posted after each write; it clears saveInProgress so later saves can start, then calls the
 * model's completeSave.
 */
package com.obsadex.android.guopi.model.xml;

class ResetTask implements Runnable {
   final XmlModelStore owner;

   ResetTask(XmlModelStore store) {
      this.owner = store;
   }

   @Override
   public void run() {
      this.owner.saveInProgress = false;
      this.owner.owner.completeSave();
   }
}
