/*
 * Wraps a JSONObject as a string-keyed map whose methods catch JSON errors, print the stack trace
 * and fall back to null instead of throwing.
 */
package com.obsadex.android.common;

import org.json.JSONObject;

public class KeyValueMap {

	private JSONObject json = null;
	
	public KeyValueMap() {
		json = new JSONObject();
	}
	
	/**
	 * If parsing fails the wrapped object is left null, which isNull reports.
	 */
	public KeyValueMap(String jsonString) {
		try {
			json = new JSONObject(jsonString);
		}
		catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
	}
	
	public KeyValueMap(String key, Object value) {
		try {
			json = new JSONObject();
			json.put(key, value);
		}
		catch (Exception e) {
			e.printStackTrace();
			json = null;
		}		
	}
	
	public Object get(String key) {
		
		Object obj = null;
		
		try {
			obj = json.get(key);
		}
		catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		
		return obj;
	}
	
	public JSONObject getJson() {
		return json;
	}
	
	public void put(String key, Object value) {
		try {
			json.put(key, value);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isNull() {
		return (json == null);
	}
	
	public boolean getBoolean(String key) {
		
		// The value is cast to String, so it must be stored as the string "true" to give true; a
		// missing key gives false.
		String value = (String) get(key);
		
		return (value != null) && value.equals("true");
	}
	
	public String getString(String key) {
		return (String) get(key);
	}
	
	public String toString() {
		return json.toString();
	}
}
