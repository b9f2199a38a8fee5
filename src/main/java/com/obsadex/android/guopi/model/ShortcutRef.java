/*
 * Refers to a shortcut by its key, and converts between that key and a JSON object with "type" and
 * "id" fields.
 */
package com.obsadex.android.guopi.model;

import com.obsadex.android.guopi.catalogue.ShortcutInstance;

import org.json.JSONObject;

public class ShortcutRef implements Item {
	public String id = "";
	
	public ShortcutRef() {
	}
	
	public ShortcutRef(ShortcutInstance shortcut) {
		this.id = shortcut.key;
	}
	
	public ShortcutRef(String shortcutKey) {
		this.id = shortcutKey;
	}
	
	public static ShortcutRef fromJson(JSONObject object) {
		try {
			// Only the presence of both keys is checked; the type value itself is not compared. A
			// missing key, or a logged exception, yields null.
			if (object.has("type") && object.has("id")) {
				return new ShortcutRef(object.getString("id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * The object is created before any put, so a failure midway still returns it with the keys
	 * added so far. For example, a null shortcut leaves only "type".
	 */
	public static JSONObject toJson(ShortcutInstance shortcut) {
		JSONObject json = null;
		
		try {
			json = new JSONObject();
			json.put("type", "shortcut");
			json.put("id", shortcut.key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}
}
