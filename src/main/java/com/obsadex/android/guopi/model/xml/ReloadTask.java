/*
 * Posted by XmlModelStore.loadModel one second after reading, to tell the model that loading has
 * finished.
 */
package com.obsadex.android.guopi.model.xml;

class ReloadTask implements Runnable {
   final XmlModelStore owner;

   ReloadTask(XmlModelStore store) {
      this.owner = store;
   }

   @Override
   public void run() {
      this.owner.owner.notifyLoadComplete();
   }
}
