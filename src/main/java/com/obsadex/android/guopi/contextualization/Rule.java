/*
 * A typed rule whose parameters are the entries of a HashMap. It converts to and from JSON shaped
 * as {"type": int, "rule": {key: value}}. The typed getters read entries back as strings and parse
 * them.
 */
package com.obsadex.android.guopi.contextualization;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Rule extends HashMap {
	
	private int type = 0;
	private float weight = 1.0f;

	public Rule(int type) {
		super();
		this.type  = type;
		init();
	}

	/**
	 * A missing "type" throws before the Rule exists, so null is returned. A missing "rule" object
	 * returns the Rule with its type and no entries.
	 */
	public static Rule fromJson(JSONObject jSONObject) {
		Rule rule = null;
		if (jSONObject == null) {
			return null;
		}
		try {
			rule = new Rule(jSONObject.getInt("type"));
			JSONObject rules = jSONObject.getJSONObject("rule");
			if (rules == null) {
				return null; 
			}
			Iterator<String> keys = rules.keys();
		    while (keys.hasNext()) {
		    	String key = (String) keys.next();
		    	rule.put(key, rules.get(key));
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return rule;
	}

	private void init() {
	}


	/**
	 * For example, a stored "2.5" gives 2.5f, while "abc" fails to parse and gives NaN.
	 */
	public float getFloat(Object key) {
		float value = Float.NaN;
		String strValue = getString(key);
		if (strValue != "") {
			try {
				value = Float.valueOf(getString(key));
			} catch (Exception e) {
				value = Float.NaN;
				e.printStackTrace();
			}
		}
		return value;
	}

	public int getType() {
		return type;
	}

	/**
	 * A stored "3" gives 3. A value that reads back as "3.0", such as a Double, fails
	 * Integer.valueOf and gives 0.
	 */
	public int getInt(Object key) {
		int value = 0;
		String strValue = getString(key);
		if (strValue != "") {
			try {
				value = Integer.valueOf(getString(key));
			} catch (Exception e) {
				value = 0;
				e.printStackTrace();
			}
		}
		return value;
	}

	public JSONObject toJson() {
		JSONObject rule = new JSONObject();
		try {
			rule.put("type", this.getType());
			JSONObject values = new JSONObject();

			for (String key : (Iterable<String>) this.keySet()) {
				values.put(key, this.get(key));
			}

			rule.put("rule", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rule;
	}
	
	public String getString(Object key) {
		String value = "";
		// A null stored value throws inside toString and is caught, so the result stays "".
		if (containsKey(key)) {
			try {
				value = get(key).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	@Override
	public int hashCode() {
		// Mixes in the type. For example, a contents hash of 10 with type 4 gives 314.
		return super.hashCode() * 31 + type;
	}

}
