package com.obsadex.android.guopi.service.core;

import android.content.Context;

/**
 * A module that GuopiService hosts: created by its type name, started under the id GuopiClient
 * assigned, and handed the commands sent to that id.
 */
public interface ServiceModule {

	/** The module type a client asks for, e.g. "contextualization" or "download". */
	String getType();

	/** Starts the module under the assigned id; replies go to that id. */
	void start2(Context context, String id);

	/**
	 * Called by the stop command and by GuopiService.onDestroy.
	 */
	void stop();

	/**
	 * Gets the command and data of SEND_COMMAND for this module's id.
	 */
	void handleCommand(String command, String data);

	/** The id the module was started under. */
	String getKey();

	boolean isFinished();

	boolean isIdle();

	void pause();
}
