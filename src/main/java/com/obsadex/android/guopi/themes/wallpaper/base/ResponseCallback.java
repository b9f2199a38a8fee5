/*
 * Receives an asynchronous request's status code and body, or its failure.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface ResponseCallback {

    void onResult(int code, Object result);

    void onError(Throwable error);

}
