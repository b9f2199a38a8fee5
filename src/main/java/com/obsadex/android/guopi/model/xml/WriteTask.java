/*
 * Writes one user's model as XML text to a file named after the user, ending in .txt, in the model
 * directory on a background thread, then posts the store's reset task back to its handler.
 */
package com.obsadex.android.guopi.model.xml;

import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.UserModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

class WriteTask implements Runnable {
   final XmlModelStore owner;
   private final UserModel user;

   WriteTask(XmlModelStore store, UserModel pageSet) {
      this.owner = store;
      this.user = pageSet;
   }

   @Override
   public void run() {
      File dir = Model.getModelDir(this.owner.owner.getContext());
      // The reset is posted even when user is null or the write throws, so saveInProgress is
      // cleared either way.
      if (this.user != null) {
         File p_strXML = new File(dir, this.user.name + ".txt");
         try {
            p_strXML.createNewFile();
            // createNewFile does nothing if the file exists, and this stream then truncates it, so
            // the old contents are replaced.
            FileOutputStream stream = new FileOutputStream(p_strXML);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.append(XmlModelIO.writeUser(this.owner.owner.getContext(), this.user));
            writer.close();
            stream.close();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      this.owner.handler.post(this.owner.resetTask);

   }
}
