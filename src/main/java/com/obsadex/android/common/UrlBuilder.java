/*
 * Builds a URL string by appending name=value pairs to a base URL, joining with ? or & depending
 * on whether the base already has a query.
 */
package com.obsadex.android.common;

import java.util.ArrayList;

public class UrlBuilder {
	
	public String baseUrl = "";
	private ArrayList params = null;
	
	public UrlBuilder(String baseUrlParam) {
		baseUrl = baseUrlParam;
	}
	
	public void addParam(String name, String value) {
		if (params == null) {
			params = new ArrayList();
		}
		params.add(new StringPair(name, value));
	}
	
	/**
	 * Elements must be StringPair objects, because toString casts each one.
	 */
	public void addParams(ArrayList params) {
		if (params != null) {
			if (this.params == null) {
				this.params = new ArrayList();
			}
			this.params.addAll(params);
		}
	}
	
	public String toString() {
		
		String urlString = baseUrl;
		
		if ((params != null) && (params.size() > 0)) {
			if (!urlString.contains("?")) {
				urlString = urlString + "?";
			}
			else {
				urlString = urlString + "&";
			}
			
			for (int i=0; i<params.size(); i++) {
				if (i > 0) {
					urlString = urlString + "&";
				}
				StringPair pair = (StringPair) params.get(i);
				// Names and values are appended as given, without encoding; base "a?x=1" plus b=2
				// gives "a?x=1&b=2".
				urlString = urlString + pair.first + "=" + pair.second;
			}
		}

		return urlString;
	}

}
