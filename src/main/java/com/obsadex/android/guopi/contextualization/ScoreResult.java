/*
 * Collects ScoreEntry items for one named result. It keeps a running total of their weights and a
 * JSON object that maps each entry's type label to its weight, plus an "All" key holding the
 * total. toString returns that JSON. Results order by descending total, and loadFromJson rebuilds
 * entries from such text.
 */
package com.obsadex.android.guopi.contextualization;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreResult implements  Comparable {
	private float total = 0.00f;
	private String name = "";
	private ArrayList entries;
	private JSONObject json;

	public ScoreResult(String guid) {
		this.entries = new ArrayList();
		this.json = new JSONObject();
		this.name = guid;
	}

	private void recomputeTotal() {
		// The total is summed again from scratch on every add.
		if (this.entries.size() <= 0) {
			this.total = 0.00f;
			return;
		}
		this.total = 0.0f;
		for(ScoreEntry entry : (ArrayList<ScoreEntry>)entries) {
			this.total += entry.weight;
		}		
	}

	public float getScore() {
		return this.total;
	}

	public void loadFromJson(String jSONstring) {
		// Resets all state first. Keys that parse to flag 512 are skipped, and the total is
		// rebuilt from the loaded entries. A bad value stops loading but keeps the entries read
		// before it.
		entries = new ArrayList();
		json = new JSONObject();
		total = 0.0f;
		try {
			JSONObject jsonObject = new JSONObject(jSONstring);
			Iterator keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = (String)keys.next();
				int typeFlag = ContextTypeFlags.parseTypeFlags(key);
				if (typeFlag != 512) {
					ScoreEntry item = new ScoreEntry();
					item.type = typeFlag;
					item.weight = (float)jsonObject.getDouble(key);
					addEntry(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Higher scores sort first
	public int compareScore(ScoreResult result) {
		float myScore = this.getScore();
		float otherScore = result.getScore();
		// For example, this at 0.4 against another at 0.7 gives a negative difference and returns
		// 1, so this result sorts after the other.
		if (myScore - otherScore < 0.0f ) {
			return 1;
		} else if (myScore - otherScore > 0.0f) {
			return -1;
		} else {
			return 0;
		}
	}

	public void addEntry(ScoreEntry entry) {
		entries.add(entry);
		recomputeTotal();
		try {
			String typeLabel = ContextTypeFlags.formatTypeFlags(entry.type);
			json.put(typeLabel, entry.weight);
			json.put("All", total);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(Object object) {
		ScoreResult other = (ScoreResult)object;
		return compareScore(other);
	}

	public boolean hasStrongEntry() {
		for(ScoreEntry entry: (ArrayList<ScoreEntry>)entries) {
			// Counts as strong when a weight is at least 0.9. Because this is written as !(weight
			// < 0.9), a NaN weight also counts.
			if (!(entry.weight < 0.9f)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
