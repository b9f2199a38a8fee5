/*
 * Theme metadata read from a JSON object at construction: id, name, description, cover and publish
 * time, all through JsonUtils. getFormattedDate formats the publish time with a localized pattern
 * on first use and caches the string. imageUrl and visible are not set from the JSON.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;

import com.obsadex.guopi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public abstract class ThemeInfo {
    public String id = "";
    public String name = "";
    public String description = "";

    public boolean visible = true;
    private String formattedDate;
    private long publishTime = 0;
    public JSONObject json = null;
    public String cover = "";
    public String imageUrl;

    public ThemeInfo(JSONObject obj) {
        this.json = obj;

        this.id = JsonUtils.optString(json, "id");
        this.name = JsonUtils.optString(json, "name");
        this.description = JsonUtils.optString(json, "desc");
        this.cover=JsonUtils.optString(json, "cover");
        this.publishTime = JsonUtils.optLong(json, "publishTime");
    }

    public String getFormattedDate(Context context) {
        // Computed once per object; later calls ignore their context, so a change of locale won't
        // reformat the cached string.
        if (formattedDate == null) {
            // A publishTime of 0 shows the current date instead. Because the result is cached,
            // that date stays fixed for the object's lifetime.
            if (publishTime == 0) {
                formattedDate = new SimpleDateFormat(
                        context.getString(R.string.theme_date_format))
                            .format(new Date());
            }
            else {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        context.getString(R.string.theme_date_format));
                formattedDate = sdf.format(new Date(publishTime));
            }
        }
        return formattedDate;
    }
}
