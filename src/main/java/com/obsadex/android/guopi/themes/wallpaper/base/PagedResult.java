/*
 * Parses a JSON response body into a page of theme items, building each entry through ItemFactory
 * with the given package code. A "results" array gives a paged list whose paging fields come from
 * the body. Otherwise a single "result" object gives a one-page result. Parse errors are printed
 * and leave an empty or partly filled result instead of throwing.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagedResult extends PageResult {

	public PagedResult() {
		if (items == null) {
			items = new ArrayList<ThemeInfo>();
		}
	}

	/**
	 * The url parameter is parsed as the JSON text and is also copied into each item's imageUrl.
	 */
	public static PagedResult parse(String url, String pkg) {
		PagedResult result = new PagedResult();
		try {
			JSONObject json = new JSONObject(url);
			parseResults(json, url, pkg, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static void parseResults(JSONObject json, String url, String pkg,
			PagedResult result) {
		// Entries that ItemFactory maps to null are dropped silently.
		if (json.has("results")) {
			JSONArray items;
			try {
				items = json.getJSONArray("results");
				for (int i = 0; i < items.length(); i++) {
					ThemeInfo item = ItemFactory.createItem(
							items.getJSONObject(i), pkg);
					if (item != null) {
						item.imageUrl = url;
						result.addItem(item);
					}
				}
				// Paging fields default to 0 when absent; an exception partway through the array
				// skips them but keeps the items already added.
				result.totalPages = JsonUtils.optInt(json, "totalPage");
				result.total = JsonUtils.optInt(json, "total");
				result.pageSize = JsonUtils.optInt(json, "psize");
				result.page = JsonUtils.optInt(json, "page");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (json.has("result")) {
				JSONObject item;
				try {
					item = json.getJSONObject("result");
					ThemeInfo aitem = ItemFactory.createItem(item, pkg);
					if (aitem != null) {
						aitem.imageUrl = url;
						result.addItem(aitem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Without a results array, the result always counts as one page holding zero or one
			// item.
			result.totalPages = 1;
			result.total = result.items.size();
			result.pageSize = result.items.size();
			result.page = 1;
		}
	}

	/**
	 * Creates the list lazily in case items was left null.
	 */
	public void addItem(ThemeInfo item) {
		if (items == null) {
			items = new ArrayList<ThemeInfo>();
		}
		items.add(item);
	}
}
