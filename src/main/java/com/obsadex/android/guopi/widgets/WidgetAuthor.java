package com.obsadex.android.guopi.widgets;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The author block of a widget manifest: name, website, e-mail and the support addresses by type
 * ("email", "URL").
 */
public class WidgetAuthor implements Serializable {
	/**
	 * Fields start as empty strings rather than null.
	 */
	public String name = "" ;
	public String website = "" ;
	public String email = "" ;
	public HashMap<String, String> support = new HashMap<String, String>() ;

	public void setSupport(String type, String value)
	{
		// A second value for the same type replaces the first.
		support.put(type, value) ;
	}
}
