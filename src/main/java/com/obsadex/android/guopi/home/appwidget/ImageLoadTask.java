/*
 * Downloads one image on a background thread and passes the result to its LoadingWidgetLayout on
 * the main thread. The layout field must be set before the task runs. onLoaded unregisters the
 * task, hides the progress indicator and calls onImageLoaded.
 */
package com.obsadex.android.guopi.home.appwidget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.net.URL;

public class ImageLoadTask extends AsyncTask {
   LoadingWidgetLayout layout;

   protected ImageResult loadImage(URL ... urls) {
      ImageResult result = new ImageResult();

      Bitmap bitmap;
      try {
         // Only the first URL is used. An empty array throws, and that error is reported through
         // result.error.
         URL url = urls[0];
         result.url = url.toString();
         // decodeStream returns null for data it cannot decode, so bitmap can be null while error
         // is also null.
         bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
         result.bitmap = bitmap;
      } catch(Exception e) {
         e.printStackTrace();
         result.error = e;
         return result;
      }

      return result;
   }

   protected void onLoaded(ImageResult result) {
      if(this.layout.tasks != null && this.layout.tasks.indexOf(this) > -1) {
         this.layout.tasks.remove(this);
      }

      this.layout.setVisibleFlag(false);
      this.layout.onImageLoaded(result);
   }

   @Override
   protected Object doInBackground(Object ... params) {
      return this.loadImage((URL[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.onLoaded((ImageResult)result);
   }
}
