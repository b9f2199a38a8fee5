/*
 * Outcome of one ImageLoadTask: the source URL, plus the decoded bitmap or the exception raised.
 */
package com.obsadex.android.guopi.home.appwidget;

import android.graphics.Bitmap;

public class ImageResult {
   public Bitmap bitmap;
   public Exception error;
   public String url;
}
