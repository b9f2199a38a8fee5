/*
 * A guid-named, ordered list of Rules that round-trips through JSON as {"guid": ..., "rules":
 * [...]}. ContextManager reads its rules to choose which agents run and hands the whole set to the
 * score engine. Null entries stay in the list but are skipped by getRulesOfType and toJson.
 */
package com.obsadex.android.guopi.contextualization;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleSet {
	private String guid = "";

	protected ArrayList rules;

	public RuleSet() {
		initRules();
	}

	public RuleSet(String guid) {
		this.setGuid(guid);
		initRules();
	}

	/**
	 * A rule that fails to parse may be added as null, which later loops over the rules
	 * skip.
	 */
	public static RuleSet fromJson(JSONObject jSONObject) {
		RuleSet ruleSet = null;
		if (jSONObject == null) {
			return null;
		}
		try {
			// A missing "guid" throws before the set is built, so null is returned. A missing
			// "rules" array leaves the guid and no rules. An element that is not an object stops
			// parsing and keeps the rules before it.
			ruleSet = new RuleSet(jSONObject.getString("guid"));
			JSONArray rules = jSONObject.getJSONArray("rules");
			if (rules == null) {
				return null;
			}
			int ruleCount = rules.length();
			for (int ruleIndex = 0; ruleIndex < ruleCount; ruleIndex++) {
				Rule rule = Rule.fromJson(rules.getJSONObject(ruleIndex));
				ruleSet.addRule(rule);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return ruleSet;
	}

	private void initRules() {
		rules = new ArrayList();
	}

	public String getGuid() {
		return guid;
	}

	/**
	 * Matches by exact equality, unlike the manager's bitwise check. For example, i=2 does not
	 * match a rule of type 6.
	 */
	public ArrayList getRulesOfType(int i) {
		ArrayList result = new ArrayList();
		for (Rule rule : (ArrayList<Rule>)rules) {
			if (rule == null) {
				continue;
			}
			int type = rule.getType();
			if (type == i) {
				result.add(rule);
			}
		}
		return result;
	}

	public void addRule(Rule rule) {
		rules.add(rule);
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Returns the live list, so changes made by callers alter this set.
	 */
	public ArrayList getRules() {
		return rules;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray rules = new JSONArray();
			for (Rule rule : (ArrayList<Rule>)this.rules) {
				if (rule != null) {
					rules.put(rule.toJson());
				}
			}
			jsonObject.put("guid", this.guid);
			jsonObject.put("rules", rules);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
