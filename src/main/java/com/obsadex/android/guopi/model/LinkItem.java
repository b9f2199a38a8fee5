/*
 * Holds a titled link with an autoplay flag, a link kind and an aspect ratio. The defaults are
 * empty strings, HTML_URL and a ratio of 1.0.
 */
package com.obsadex.android.guopi.model;

public class LinkItem {
	public String title = "";
	public String url = "";
	public boolean autoPlay = false;
	public LinkType linkType = LinkType.HTML_URL;
	public float aspectRatio = 1.0f;
	
	public LinkItem() {
	}
	
	/**
	 * Leaves the link kind and aspect ratio at their defaults.
	 */
	public LinkItem(String title, String url, boolean autoPlay) {
		this.title = title;
		this.url = url;
		this.autoPlay = autoPlay;
	}
	
	public LinkItem(String title, String url, boolean autoPlay, LinkType linkType, float aspectRatio) {
		this.title = title;
		this.url = url;
		this.autoPlay = autoPlay;
		this.linkType = linkType;
		this.aspectRatio = aspectRatio;
	}
}
