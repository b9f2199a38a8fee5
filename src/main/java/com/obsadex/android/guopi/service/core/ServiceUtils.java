package com.obsadex.android.guopi.service.core;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a module's replies as the broadcast GuopiClient.registerReply listens for.
 */
public class ServiceUtils {

	public static final String REPLY_ACTION = "com.obsadex.android.guopi.service.GuopiService.COMMAND_REPLY.";

	/**
	 * Broadcasts data to the receivers registered for id, with extras target (the id) and data,
	 * which ReplyReceiver hands to the client's ReplyListener.
	 */
	public static void sendReply(Context context, String id, String data) {
		// The id is part of the action, so only receivers registered for that id get it.
		Intent reply = new Intent(REPLY_ACTION + id);
		// The package keeps the broadcast inside this app.
		reply.setPackage(context.getPackageName());
		reply.putExtra("target", id);
		reply.putExtra("data", data);
		context.sendBroadcast(reply);
	}
}
