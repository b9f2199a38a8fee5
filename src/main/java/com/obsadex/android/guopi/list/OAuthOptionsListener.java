/*
 * Callback that OAuthOptions.complete uses to report whether the OAuth run succeeded.
 */
package com.obsadex.android.guopi.list;

public interface OAuthOptionsListener {
	public void onCompleted(OAuthOptions options, boolean succeeded);
}
