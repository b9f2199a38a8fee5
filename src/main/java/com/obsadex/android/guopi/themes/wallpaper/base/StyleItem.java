/*
 * Style entry read from JSON, with an optional color, a type mapped from an integer and a raw
 * params string.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONObject;

public class StyleItem extends ThemeInfo{
    
    private Integer color;
    public StyleType type;
    public String params;
    
    public StyleItem(JSONObject json) {
        super(json);
        color  = parseColor(JsonUtils.optString(json, "color"));
        type = StyleType.fromValue(JsonUtils.optInt(json, "type"));
        params = JsonUtils.optString(json, "params");
    }
    
    /**
     * Returns null for an empty or unparsable color, so a missing color stays distinct from any
     * real one. Color.parseColor accepts forms such as #RRGGBB.
     */
    private Integer parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
            }
        }
        return null;
    }

}
