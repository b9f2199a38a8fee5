/*
 * Retry runnable that XmlModelStore posts to call saveModel again one second later.
 */
package com.obsadex.android.guopi.model.xml;

class SaveTask implements Runnable {
   final XmlModelStore owner;

   SaveTask(XmlModelStore store) {
      this.owner = store;
   }

   @Override
   public void run() {
      this.owner.saveModel();
   }
}
