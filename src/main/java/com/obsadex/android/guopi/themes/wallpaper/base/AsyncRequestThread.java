/*
 * Runs one HTTP GET on its own thread and reports the outcome to a ResponseCallback. run() builds
 * the request the same way HttpFetcher's synchronous methods do: redirects on, the fetcher's
 * proxy, gzip accepted, and cookies if given. The client then hands the response to
 * responseHandler, which calls back into parseResponse. The callback therefore runs on this worker
 * thread, not on the caller's. The client is closed once execute returns or fails.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

class AsyncRequestThread extends Thread {

    final HttpFetcher owner;

    private final String url;
    private final Map cookies;
    private final ResponseCallback callback;
    /**
     * Built with this thread, so HttpClient's handler routes each response back to parseResponse.
     */
    final ResponseHandler responseHandler = new ThreadResponseHandler(this);

    AsyncRequestThread(HttpFetcher owner, ResponseCallback callback, String url, Map cookies) {
        this.owner = owner;
        this.callback = callback;
        this.url = url;
        this.cookies = cookies;
    }

    public String parseResponse(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        if (status == null)
            return null;
        // Any status code is passed through, so a 404 reaches onResult together with its body;
        // only a missing status line skips the callback and yields null.
        int code = status.getStatusCode();
        String body = HttpFetcher.readResponseBody(response);
        this.callback.onResult(code, body);
        return body;
    }

    @Override
    public void run() {
        AndroidHttpClient httpClient = null;
        try {
            httpClient = AndroidHttpClient.newInstance("guopi-launcher");
            HttpClientParams.setRedirecting(httpClient.getParams(), true);

            HttpGet req = new HttpGet(this.url);

            this.owner.applyProxy(req);

            req.addHeader(HttpFetcher.acceptEncodingHeader);

            if (this.cookies != null)
                req.addHeader("Cookie", HttpFetcher.cookieHeader(this.cookies));

            // An exception thrown by onResult propagates out of execute into the catches below, so
            // onError can be called after onResult.
            httpClient.execute(req, this.responseHandler);
        } catch (ClientProtocolException e) {
            Log.e("Launcher.Global", "HTTP protocol error.", e);
            this.callback.onError(e);
        } catch (IOException e) {
            Log.e("Launcher.Global", "Perform GET request failed.", e);
            this.callback.onError(e);
        } catch (Throwable thrown) {
            Log.e("Launcher.Global", "Unexpected exception has thrown.", thrown);
            this.callback.onError(thrown);
        } finally {
            if (httpClient != null) {
                try {
                    httpClient.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

}
