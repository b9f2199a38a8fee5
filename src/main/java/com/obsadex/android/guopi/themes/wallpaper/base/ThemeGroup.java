/*
 * Theme group read from JSON, with an optional color and a list of wallpapers built as code "2"
 * items from its "wallpapers" array. The list is filled by a field initializer. That initializer
 * runs after the base constructor and before the color is read, so it uses the json field
 * inherited from the base class.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeGroup extends ThemeInfo{

	private Integer color;

	public List wallpapers = loadWallpapers();

	public ThemeGroup(JSONObject json) {
		super(json);
		color = parseColor(JsonUtils.optString(json, "color"));
	}

	private Integer parseColor(String color) {
		if (!TextUtils.isEmpty(color)) {
			try {
				return Color.parseColor(color);
			} catch (Exception e) {
			}
		}
		return null;
	}

	
	/**
	 * A missing array or a bad entry ends the loop and keeps the wallpapers read so far.
	 */
	private List loadWallpapers() {

		List list = new ArrayList();
		try {
			JSONArray items = json.getJSONArray("wallpapers");

			int size = items.length();
			for (int i = 0; i < size; i++) {

				OnlineTheme item = (OnlineTheme) ItemFactory.createItem(
						items.getJSONObject(i), "2");

				list.add(item);
			}

		} catch (JSONException e) {

		}

		return list;

	}
	
	/**
	 * Falls back once to the theme_default_skin_color resource and caches it in color for later
	 * calls.
	 */
	public int getColor2(Context context) {
		if (color == null) {
			color = context.getResources().getColor(
					R.color.theme_default_skin_color);
		}
		return color;
	}

}
