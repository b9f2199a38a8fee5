/*
 * Picks the flow OauthProcess runs: the V1 token exchange or the V2 authorize redirect.
 */
package com.obsadex.android.guopi.list;

public enum OAuthVersion {
    V1, V2,
}
