/*
 * Runnable posted by DebouncedModelSaver's delay; when it runs, it flushes the saver if the saver
 * is dirty.
 */
package com.obsadex.android.guopi.model.xml;

class FlushTask implements Runnable {
   final DebouncedModelSaver owner;

   FlushTask(DebouncedModelSaver saver) {
      this.owner = saver;
   }

   @Override
   public void run() {
      this.owner.flushIfDirty();
   }
}
