/*
 * Callback for OauthProcess: onUrlReady gets the authorization URL before it opens, and onFinished
 * follows each call to complete.
 */
package com.obsadex.android.guopi.list;

public interface OauthListener {
	public void onFinished();
	public void onUrlReady(String url);
}
