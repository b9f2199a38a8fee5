/*
 * Adapts HttpClient's ResponseHandler contract to AsyncRequestThread. Each response goes to the
 * owning thread's parseResponse, whose body string, or null, becomes execute's return value.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

class ThreadResponseHandler implements ResponseHandler {

    final AsyncRequestThread owner;

    ThreadResponseHandler(AsyncRequestThread owner) {
        this.owner = owner;
    }

    public String parseResponse(HttpResponse response) {
        return this.owner.parseResponse(response);
    }

    @Override
    public Object handleResponse(HttpResponse response) {
        return parseResponse(response);
    }

}
