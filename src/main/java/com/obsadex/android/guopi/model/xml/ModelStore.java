/*
 * Contract for loading, saving, probing and marking dirty a persisted model.
 */
package com.obsadex.android.guopi.model.xml;

public interface ModelStore {
   boolean hasModel();

   boolean hasModelEntry(String dir, String entry);

   void loadModel();

   void saveModel();

   void markDirty();
}
