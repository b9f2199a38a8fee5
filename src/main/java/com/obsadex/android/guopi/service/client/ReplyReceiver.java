/*
 * Broadcast receiver created by GuopiClient.registerReply that unpacks a reply's 'target' and
 * 'data' extras and passes them to the stored ReplyListener.
 */
package com.obsadex.android.guopi.service.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * 接收国匹服务的回复广播，并转交给ReplyListener。
 * GuopiClient按服务Id保存各个ReplyReceiver实例。
 */

class ReplyReceiver extends BroadcastReceiver {
	final GuopiClient client;
	private final ReplyListener listener;

	ReplyReceiver(GuopiClient guopiClient, ReplyListener l) {
		this.client = guopiClient;
		this.listener = l;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Absent extras are delivered as empty strings rather than null.
		String serviceId = "";
		
		//获取广播里的serviceId和extraData
		if ( intent.hasExtra("target") == true ) serviceId = intent.getStringExtra("target");
		
		String extraData = "";
		
		if ( intent.hasExtra("data") == true ) extraData = intent.getStringExtra("data");
		
		listener.onReply(serviceId, extraData);
	}
}
