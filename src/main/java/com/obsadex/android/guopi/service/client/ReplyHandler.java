package com.obsadex.android.guopi.service.client;

/**
 * 接收ReplyListener事件回调的接口。
 */
public interface ReplyHandler extends ReplyListener {
}
