/*
 * Plain holder pairing an intent and JSON extras with its sender and request/response tokens.
 */
package com.obsadex.android.guopi.intent;

import android.content.Intent;

import org.json.JSONObject;

public class PendingRequest
{
    public JSONObject extras;
    public Intent intent;
    public String requestToken = "";
    public String responseToken = "";
    public String sender = "";
}
