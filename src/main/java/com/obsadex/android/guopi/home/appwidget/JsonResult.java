/*
 * Outcome of one JsonLoadTask: the source URL, plus the parsed object or the exception raised.
 */
package com.obsadex.android.guopi.home.appwidget;

import org.json.JSONObject;

public class JsonResult {
   public Exception error;
   public JSONObject json;
   public String url;
}
