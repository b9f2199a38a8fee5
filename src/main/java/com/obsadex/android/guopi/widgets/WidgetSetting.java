/*
 * Named setting that keeps a string value and builds a JSONObject from it on demand; the parsed
 * flag marks a value that is newer than the cached JSON.
 */
package com.obsadex.android.guopi.widgets;

import org.json.JSONObject;

/**
 * A key-value setting whose value is kept as a string and converted
 * to JSON as needed.
 */
public class WidgetSetting {
	public JSONObject json;
	public String value = "{}";
	private boolean parsed = false;
	private boolean dirty = false;
	private int index = -1;

	public String name = "";
	public WidgetSetting(String key, String value) {
		name = key;
		setValue(value);
	}

	public JSONObject getJson() {
		// Invalid JSON leaves json as it was, or a new empty object if there was none, so the
		// value "abc" from the constructor yields {}.
		if (json == null && !parsed) {
			json = new JSONObject();
			value = "{}";
		} else if (parsed) {
			try {
				json = new JSONObject(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (json == null) {
				json = new JSONObject();
			}
			parsed = false;
		}
		return json;
	}

	public void setValue(String key) {
		value = key;
		parsed = true;
		dirty = false;
	}

	public String getValue() {
		// An empty value is regenerated from the cached JSON when one exists.
		if (dirty || (value.contentEquals("") && json != null)) {
			value = getJson().toString();
		}
		dirty = false;
		return value;
	}
}
