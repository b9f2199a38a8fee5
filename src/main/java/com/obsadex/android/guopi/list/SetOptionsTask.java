/*
 * Fetches the OAuth 1 request token on a worker thread and extends the returned authorization URL
 * with the configured authorize args. On success it posts OpenBrowserTask to the OauthProcess
 * handler. On any exception it posts a failure task, so the run still completes.
 */
package com.obsadex.android.guopi.list;

import android.util.Log;

import com.obsadex.android.common.UrlBuilder;

class SetOptionsTask implements Runnable {
    final OauthProcess outer;
    private final OAuthOptions options;

    SetOptionsTask(OauthProcess outer, OAuthOptions options) {
        this.outer = outer;
        this.options = options;
    }

    public void run() {
        try {
        	Log.d("GuopiDebug.OauthProcess","setOAuthOptions:start:" + 
            		options.getCallbackUrl());
            // The callback URL is sent with the request-token call so the provider redirects there
            // after authorization.
            String start = outer.tokenService.retrieveRequestToken(outer.oauthClient, 
                    options.getCallbackUrl());
            Log.d("GuopiDebug.OauthProcess","setOAuthOptions:args:");
            UrlBuilder request = new UrlBuilder(start);
            request.addParams(options.getAuthorizeArgs());
            final String url = request.toString();
            Log.d("GuopiDebug.OauthProcess","setOAuthOptions:" + url);
            outer.handler.post(new OpenBrowserTask(this, url));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                outer.handler.post(new SetOptionsFailureTask(this));
            } catch (Exception e2) {
            	e2.printStackTrace();
                outer.handler.post(new SetOptionsFallbackTask(this));
            }
        }
    }
}
