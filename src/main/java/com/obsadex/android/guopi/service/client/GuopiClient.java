/*
 * Client-side wrapper that talks to the Guopi service only through intents. Each request is a
 * startService or stopService call with an action string, and scene-service control adds
 * 'command', 'target' and 'data' extras. Replies come back as broadcasts whose action ends with a
 * service Id. A caller typically starts the service, gets an Id from addTarget, registers a
 * ReplyListener for it with registerReply, then sends commands. removeAll stops and removes the
 * hyphenated target Ids and unregisters the receivers recorded in the shared receivers map.
 */
package com.obsadex.android.guopi.service.client;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 
 * 系统消息转发模式
 *
 * 国匹服务转发客户请求的消息（包括发送场景服务请求、请求停止服务、监听服务运行
 * 状态）并返回消息结果给客户。
 */
public class GuopiClient {
	private Context context = null;
	/**
	 * Maps a service Id to its ReplyReceiver; addTarget stores its assigned Id with a null value
	 * so removeAll can still find targets that never registered a listener.
	 */
	private HashMap receivers = new HashMap();

	public GuopiClient(Context appContext) {
		context = new ServiceContext(appContext);
	}

	/**
	 * 注册系统监听器，通过ReplyListener对象监听某个服务的状态变化。
	 * @param serviceId	服务Id
	 * @param handler	ReplyListener对象，用来监听服务信息变化
	 * @return 			BroadcastReceiver对象
	 */
	public BroadcastReceiver registerReply(String serviceId,
			ReplyListener handler) {
		// The receiver forwards each reply broadcast to handler; the returned object is the handle
		// unregisterReply expects.
		ReplyReceiver r = new ReplyReceiver(this, handler);
		//Intent Filter，用于接收Intent广播
		String action = new String(
				"com.obsadex.android.guopi.service.GuopiService.COMMAND_REPLY."
						+ serviceId);
		//注册系统接收器
		context.registerReceiver(r, new IntentFilter(action));
		receivers.put(serviceId, r);
		return r;
	}

	//生成一个服务Id
	public String addTarget(String serviceId) {
		return addTarget(serviceId, false);
	}

	/**
	 * 发送场景服务请求。
	 * @param serviceId		服务Id
	 * @param ignoreAppend	场景服务Id是否不追加 UUID 序列
	 * @return				分配的服务Id，服务启动失败时为null
	 */
	public String addTarget(String serviceId, boolean ignoreAppend) {
		//生成一个随机的 UUID 序列
		String assignedTarget = serviceId + "-"
				+ UUID.randomUUID().toString();
		// For serviceId "weather" the assigned Id is "weather-" followed by a random UUID string;
		// with ignoreAppend it stays "weather", which removeAll only stops if the Id itself
		// contains a hyphen.
		if (ignoreAppend) {
			assignedTarget = serviceId;
		}

		Intent intent = new Intent(
				"com.obsadex.android.guopi.service.GuopiService.SERVICE_CONTROL");
		intent.putExtra("command", "add");
		// The service receives the original serviceId as target and the assigned Id as data.
		intent.putExtra("target", serviceId);
		intent.putExtra("data", assignedTarget);
		ComponentName serviceName = context.startService(intent);

		// startService returns null when no service matches the intent, and the caller then gets a
		// null Id.
		if (serviceName == null) {
			assignedTarget = null;
		}

		if (assignedTarget != null) {
			receivers.put(assignedTarget, null);
		}

		return assignedTarget;
	}

	/**
	 * 解除已注册的系统监听器。
	 * @param handlerData	取消注册的ReplyReceiver对象
	 */
	public void unregisterReply(BroadcastReceiver handlerData) {
		BroadcastReceiver r = handlerData;
		// A null receiver, such as a target entry added by addTarget, is ignored.
		if (r == null) {
			return;
		}

		// Unregistering a receiver that is not registered throws in Android; the exception is
		// printed and swallowed so callers like removeAll can continue.
		try {
			//取消系统接收器
			context.unregisterReceiver(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//主动启动服务
	public boolean startGuopiService() {
		boolean result = false;

		Intent intent = new Intent(
				"com.obsadex.android.guopi.service.GuopiService.START_SERVICE");
		ComponentName serviceName = context.startService(intent);

		// true only means startService found a matching service component, not that the request
		// itself succeeded.
		result = (serviceName != null);

		return result;
	}

	/**
	 * 请求系统向已安装的场景服务发送特定指令。
	 * @param target	服务Id
	 * @param cmd		指令名
	 * @param data		指令内容
	 * @return			服务是否正常启动
	 */
	public boolean sendCommand(String target, String cmd, String data) {
		boolean result = false;

		Intent intent = new Intent(
				"com.obsadex.android.guopi.service.GuopiService.SEND_COMMAND");
		intent.putExtra("target", target);
		intent.putExtra("command", cmd);
		intent.putExtra("data", data);
		ComponentName serviceName = context.startService(intent);

		result = (serviceName != null);

		return result;
	}

	/**
	 * 解除已注册的所有系统监听器。
	 */
	public void removeAll() {
		ArrayList<String> activeTargets = new ArrayList<String>(receivers
				.keySet());
		for (int i = 0; i < activeTargets.size(); i++) {
			String target = activeTargets.get(i);
			BroadcastReceiver r = (BroadcastReceiver) receivers.get(target);
			// Only Ids containing a hyphen, such as those generated by addTarget, are stopped and
			// removed, with the stop sent before the remove.
			if (target.contains("-")) {
				try {
					stopTarget(target);
					removeTarget(target);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				unregisterReply(r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//请求移除场景服务
	public boolean removeTarget(String serviceId) {
		boolean result = false;

		Intent intent = new Intent(
				"com.obsadex.android.guopi.service.GuopiService.SERVICE_CONTROL");
		intent.putExtra("command", "remove");
		intent.putExtra("target", serviceId);
		intent.putExtra("data", "");
		ComponentName serviceName = context.startService(intent);

		result = (serviceName != null);

		return result;
	}

	//主动停止服务
	public boolean stopGuopiService() {
		boolean result = false;

		Intent intent = new Intent(
				"com.obsadex.android.guopi.service.GuopiService.STOP_SERVICE");
		// Unlike the other requests this uses stopService, whose result is true only when a
		// running service was actually stopped.
		result = context.stopService(intent);

		return result;
	}

	//主动启动场景服务
	public boolean startTarget(String serviceId) {
		boolean result = false;
		Intent intent = new Intent(
				"com.obsadex.android.guopi.service.GuopiService.SERVICE_CONTROL");
		intent.putExtra("command", "start");
		intent.putExtra("target", serviceId);
		intent.putExtra("data", "");
		ComponentName serviceName = context.startService(intent);

		result = (serviceName != null);

		return result;
	}

	//主动停止已启动的场景服务
	public boolean stopTarget(String serviceId) {
		boolean result = false;

		Intent intent = new Intent(
				"com.obsadex.android.guopi.service.GuopiService.SERVICE_CONTROL");
		intent.putExtra("command", "stop");
		intent.putExtra("target", serviceId);
		intent.putExtra("data", "");
		ComponentName serviceName = context.startService(intent);

		result = (serviceName != null);

		return result;
	}
}
