package com.obsadex.android.guopi.service.client;

/**
 * 国匹服务状态事件监听器。
 */
public abstract interface ReplyListener {
	/**
	 * @param serviceId	服务Id
	 * @param data		服务信息		
	 */
	abstract void onReply(String serviceId, String data);
}
