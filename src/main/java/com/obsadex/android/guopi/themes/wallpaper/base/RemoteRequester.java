/*
 * Builds the request URL for a package code and page, then fetches it asynchronously. The reply
 * goes through RequestCallback to the caller's handler: message 11 with a PagedResult, or message
 * 12 on failure.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.os.Handler;

public class RemoteRequester {
    private Context context;
    private HttpFetcher client;

    public RemoteRequester(Context context) {
        this.context = context;
        this.client = new HttpFetcher(this.context);
    }

    public void request(String pkg, int page, Handler handler, String... args) {

        String url = OnlineUrlBuilder.buildUrl(this.context, pkg, page, args);
        client.fetchAsync(url, null, new RequestCallback(this, pkg, handler));
    }
}
