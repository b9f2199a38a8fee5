/*
 * Exchanges the OAuth 1 verifier for an access token on a worker thread, using the consumer and
 * provider that startV1 built and that SetOptionsTask already used for the request token. Each
 * response parameter and the token pair are added to the shared OAuthOptions. The outcome is then
 * posted to the OauthProcess handler, so completion runs on that handler's thread.
 */
package com.obsadex.android.guopi.list;

import android.util.Log;

import oauth.signpost.http.HttpParameters;

import java.util.Set;

class AccessKeysV1Task implements Runnable {
    final OauthProcess outer;
    private final String verifier;

    AccessKeysV1Task(OauthProcess outer, String verifier) {
        this.outer = outer;
        this.verifier = verifier;
    }

    public void run() {
        try {
            outer.tokenService.retrieveAccessToken(outer.oauthClient, verifier);
            HttpParameters token = outer.tokenService.getResponseParameters();
            // Each response key keeps only its first value, and every key is passed to addParam in
            // turn.
            for (String key : (Set<String>) token.keySet()) {
                Log.d("GuopiDebug.OauthProcess","getAccessKeysV1: key:" + key);
                outer.options.addParam(key, (String) token.get((Object) key).first());
            }

            final String key = outer.oauthClient.getToken();
            final String sec = outer.oauthClient.getTokenSecret();

            outer.options.setTokenSecret(key);
            outer.options.setPin(sec);
            // These are added after the response parameters, so in toQueryJson they overwrite any
            // response keys with the same names.
            outer.options.addParam("access_token", key);
            outer.options.addParam("access_secret", sec);
            Log.d("GuopiDebug.OauthProcess","getAccessKeys:key:" + key);
            outer.handler.post(new AccessKeysSuccessTask(this));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                outer.handler.post(new AccessKeysFailureTask(this));
            } catch (Exception e2) {
                e2.printStackTrace();
                outer.handler.post(new AccessKeysFallbackTask(this));
            }
        }
    }
}
