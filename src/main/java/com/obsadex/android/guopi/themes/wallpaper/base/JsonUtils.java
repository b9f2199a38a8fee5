/*
 * Lenient JSON readers that return 0 or an empty string instead of throwing.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import org.json.JSONObject;

public class JsonUtils {
	public JsonUtils() {

	}

	/**
	 * Any failure is swallowed and yields the default, including a missing key, a wrong type or a
	 * null object. The same holds for optString and optLong.
	 */
	public static int optInt(JSONObject json, String name) {
		int result = 0;
		try {
			result = json.getInt(name);
		} catch (Exception e) {
		}
		return result;
	}
	
	public static String optString(JSONObject json, String name) {
		String result = "";
		try {
			result = json.getString(name);
		} catch (Exception e) {
		}
		return result;
	}
	
	public static long optLong(JSONObject json, String name){
		long result = 0;
		try {
			result = json.getLong(name);
		} catch (Exception e) {
		}
		return result;
	}

}
