/*
 * Downloads one URL on a background thread and parses the body as a JSON object. It passes the
 * result to its LoadingWidgetLayout on the main thread, where the task unregisters itself, hides
 * the progress indicator and calls onJsonLoaded.
 */
package com.obsadex.android.guopi.home.appwidget;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class JsonLoadTask extends AsyncTask {
   LoadingWidgetLayout layout;

   protected JsonResult loadJson(URL ... urls) {
      JsonResult result = new JsonResult();

      try {
         URL url = urls[0];
         result.url = url.toString();
         URLConnection connection = url.openConnection();
         connection.setRequestProperty("Accept-Charset", "UTF-8");
         BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
         // A growable byte buffer; 50 is only its starting capacity.
         ByteArrayBuffer buffer = new ByteArrayBuffer(50);

         while(true) {
            // Reads one byte at a time until end of stream returns -1, then parses everything
            // collected.
            int read = stream.read();
            if(read == -1) {
               // The bytes are decoded with the platform default charset. A body that is not a
               // JSON object throws here, which leaves json null and sets error.
               result.json = new JSONObject(new String(buffer.toByteArray()));
               break;
            }

            buffer.append((byte)read);
         }
      } catch(Exception e) {
         e.printStackTrace();
         // Any failure in connecting, reading or parsing ends up here, so the result always comes
         // back without throwing.
         result.error = e;
      }

      return result;
   }

   protected void onLoaded(JsonResult result) {
      if(this.layout.tasks != null && this.layout.tasks.indexOf(this) > -1) {
         this.layout.tasks.remove(this);
      }

      this.layout.setVisibleFlag(false);
      this.layout.onJsonLoaded(result);
   }

   @Override
   protected Object doInBackground(Object ... params) {
      return this.loadJson((URL[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.onLoaded((JsonResult)result);
   }
}
