/*
 * Downloads and decodes the static map image off the UI thread, then on the UI thread gives it to
 * the picker's mapLayout and hides the progress dialog.
 */
package com.obsadex.android.guopi.schedule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.net.URL;

class MapImageLoader extends AsyncTask
{
  private final LocationPickerView owner;
  // Strong reference that keeps the decoded image alive until it is delivered.
  private Bitmap decodedBitmap;
  
  public MapImageLoader(LocationPickerView owner, ImageView imageView)
  {
    this.owner = owner;
  }
  
  protected WeakReference downloadBitmap(String... url)
  {
    try
    {
      // Any failure, such as a malformed URL or a network error, is logged and yields null;
      // deliverBitmap shows no image then but still hides the progress.
      decodedBitmap = BitmapFactory.decodeStream(new URL(url[0]).openStream());
      return new WeakReference(decodedBitmap);
    }
    catch (Exception e)
    {
      Log.e("Error", e.getMessage());
      e.printStackTrace();
      return null;
    }
  }
  
  protected void deliverBitmap(WeakReference openMapBitmap)
  {
    // mapLayout is null once the picker has released its resources, so a late result is dropped.
    if (owner.mapLayout != null)
    {
      if (openMapBitmap != null)
      {
        owner.mapLayout.setMapImageBitmap(openMapBitmap);
      }
      owner.mapLayout.hideProgress();
    }
  }

  // Fetch the map image asynchronously:
  @Override
  protected Object doInBackground(Object... params)
  {
    return (Object) downloadBitmap((String[]) params);
  }
  
  // when complete, display the downloaded image:
  @Override
  protected void onPostExecute(Object bitmap)
  {
    deliverBitmap((WeakReference) bitmap);
  }
}
