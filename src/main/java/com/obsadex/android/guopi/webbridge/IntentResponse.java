/*
 * Holds one intent result: the request id it answers, its data string, and the owning bridge.
 */
package com.obsadex.android.guopi.webbridge;

class IntentResponse {

    final IntentBridge owner;

    public String data;

    public String requestId;

    public IntentResponse(IntentBridge owner, String requestId, String data) {
        this.owner = owner;
        this.data = "";
        this.requestId = "";
        this.requestId = requestId;
        this.data = data;
    }
}
