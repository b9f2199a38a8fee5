/*
 * Turns an HTTP reply into a message for the requesting handler. A status of 400 or above, or an
 * exception while parsing, sends empty message 12. Otherwise the body is parsed with the package
 * code into a PagedResult sent as message 11.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;

class RequestCallback implements ResponseCallback {
    private final Handler replyHandler;
    private final String source;
    final RemoteRequester owner;

    RequestCallback(RemoteRequester owner2,
            String source,
            Handler replyHandler) {
        this.owner = owner2;
        this.source = source;
        this.replyHandler = replyHandler;
    }

    @Override
    public void onResult(int responseCode, Object data) {
        String data2 = (String) data;
        handleResponse(responseCode, data2);
    }

    public void handleResponse(int responseCode, String data) {
        // Every code below 400 counts as success and goes on to parsing.
        if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
            this.onError(new Exception("HTTP status " + responseCode));
            return;
        }
        try {

            // Malformed JSON does not reach the catch below, because parse handles JSONException
            // itself; an empty result still goes out as message 11.
            PagedResult e = PagedResult.parse(data, this.source);

            Message message = Message.obtain();
            message.what = 11;
            message.obj = e;
            this.replyHandler.sendMessage(message);

        } catch (Exception ex) {
            this.onError(ex);
        }

    }

    @Override
    public void onError(Throwable error) {
        this.replyHandler.sendEmptyMessage(12);
    }
}
