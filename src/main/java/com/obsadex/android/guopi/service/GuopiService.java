package com.obsadex.android.guopi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obsadex.android.guopi.service.core.ServiceModule;
import com.obsadex.android.guopi.service.workers.ContextualizationService;
import com.obsadex.android.guopi.service.workers.DownloadService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Background service that hosts the modules GuopiClient asks for. Every client intent names it
 * by action: START_SERVICE, STOP_SERVICE, SERVICE_CONTROL (command add/start/stop/remove, target,
 * data) and SEND_COMMAND (target, command, data). Modules reply by broadcast through
 * ServiceUtils.sendReply.
 */
public class GuopiService extends Service {

	public static final String ACTION = "com.obsadex.android.guopi.service.GuopiService.";

	/** Modules by the id GuopiClient assigned them */
	private HashMap<String, ServiceModule> modules = new HashMap<String, ServiceModule>();

	@Override
	public IBinder onBind(Intent intent) {
		// No binding: clients reach the service only through start intents and reply broadcasts.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can bring a null intent; it is ignored and START_STICKY keeps asking
		// for restarts.
		if (intent == null || intent.getAction() == null) {
			return START_STICKY;
		}
		String action = intent.getAction();
		String command = intent.getStringExtra("command");
		String target = intent.getStringExtra("target");
		String data = intent.getStringExtra("data");
		Log.d("GuopiDebug.GuopiService", action + " " + command + " " + target);

		// Other actions do nothing here beyond the service being started.
		if (action.equals(ACTION + "SERVICE_CONTROL")) {
			controlModule(command, target, data);
		} else if (action.equals(ACTION + "SEND_COMMAND")) {
			// A command for an id with no module is dropped.
			ServiceModule module = modules.get(target);
			if (module != null) {
				module.handleCommand(command, data);
			}
		}
		return START_STICKY;
	}

	/**
	 * add: target is a module type and data the id to keep it under; start, stop and remove:
	 * target is that id.
	 */
	private void controlModule(String command, String target, String data) {
		if ("add".equals(command)) {
			// An unknown type adds nothing; an id already in use is replaced by the new module.
			ServiceModule module = createModule(target);
			if (module != null) {
				modules.put(data, module);
			}
			return;
		}
		ServiceModule module = modules.get(target);
		if (module == null) {
			return;
		}
		if ("start".equals(command)) {
			module.start2(this, target);
		} else if ("stop".equals(command)) {
			module.stop();
		} else if ("remove".equals(command)) {
			// Remove only drops the entry; it does not call stop().
			modules.remove(target);
		}
	}

	/**
	 * The module whose getType() is the requested type, or null.
	 */
	private ServiceModule createModule(String type) {
		// Fresh instances on every call, so each id gets a module of its own.
		ServiceModule[] known = { new ContextualizationService(), new DownloadService() };
		for (ServiceModule module : known) {
			if (module.getType().equals(type)) {
				return module;
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		// Every module still held is stopped before the map is cleared; the loop iterates over a
		// copy of the values.
		for (ServiceModule module : new ArrayList<ServiceModule>(modules.values())) {
			module.stop();
		}
		modules.clear();
		super.onDestroy();
	}
}
