/*
 * Stacks a background image under the map image in a frame and owns one progress dialog for map
 * and location loading. The background is opaque while there is no map, turns fully transparent
 * once setMapImageBitmap shows a map, and is restored by clearImages. initViews creates the dialog
 * once; showProgress, hideProgress and setProgressDialogMessage need it and must not run after
 * releaseResources.
 */
package com.obsadex.android.guopi.schedule;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obsadex.guopi.R;

import java.lang.ref.WeakReference;

public class MapViewLayout extends FrameLayout
{
  private ImageView backgroundImageView = null;
  private ProgressDialog progressDialog = null;
  private ImageView mapImageView = null;

  public MapViewLayout(Context context)
  {
    super (context);
    
    initViews();
  }
  
  public void clearImages()
  {
    mapImageView.setImageDrawable(null);
    mapImageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
    backgroundImageView.setAlpha(255);    
  }
  
  public void ensureProgressDialog()
  {
    // Only the first call creates the dialog; later message changes go through
    // setProgressDialogMessage.
    if (progressDialog == null)
    {
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setTitle(getResources().getString(R.string.location_prompt_title));
      progressDialog.setMessage(getResources().getString(R.string.retrieving_map_data));
      progressDialog.setIndeterminate(true);
      progressDialog.setCancelable(true);
    }
  }
  
  public void releaseResources()
  {      
    Log.d("GuopiDebug.MapViewLayout", "destroy");
    removeAllViews();    
    mapImageView.setImageBitmap(null);
    mapImageView = null;
    backgroundImageView.setImageResource(0);
    backgroundImageView = null;
    progressDialog = null;
  }
  
  public void hideProgress()
  {
    progressDialog.hide();
  }
  
  protected void initViews()
  {
    backgroundImageView = new ImageView(getContext());
    backgroundImageView.setScaleType(ImageView.ScaleType.CENTER);    
    backgroundImageView.setX(0);
    backgroundImageView.setY(0);
    
    mapImageView = new ImageView(getContext());          
    mapImageView.setX(0);
    mapImageView.setY(0);
    mapImageView.setScaleType(ImageView.ScaleType.CENTER);
    
    // Added first, so it is drawn beneath the map image.
    addView(backgroundImageView);
    addView(mapImageView);
    
    ensureProgressDialog();
  }
  
  public void showProgress()
  {
    progressDialog.show();
  }

  public ImageView getBackgroundImageView()
  {
    return backgroundImageView;
  }

  public ImageView getMapImageView()
  {
    return mapImageView;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    
    // Children are placed only when the frame's bounds change, each spanning from 70 px above the
    // top to the bottom edge.
    if (changed)
    {
      mapImageView.layout(l, -70, r, b);
      backgroundImageView.layout(l, -70, r, b);
    }
  }
  
  public void setMapImageBitmap(WeakReference mapImageBitmap)
  {
    mapImageView.setImageBitmap((Bitmap) mapImageBitmap.get());
    backgroundImageView.setAlpha(0);
  }
  
  public void setProgressDialogMessage(String message)
  {
    progressDialog.setMessage(message);
  }
}
