/*
 * The two kinds of link a LinkItem can carry: an HTML page or a video.
 */
package com.obsadex.android.guopi.model;

public enum LinkType {
	HTML_URL,
	VIDEO_URL
}
