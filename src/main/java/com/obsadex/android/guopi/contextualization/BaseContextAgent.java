/*
 * Base class for context agents and monitors. Each one holds the ContextManager it was built with,
 * reaches the Android Context through it, and forwards change events to a single
 * ContextChangeListener. Subclasses use the receiver helpers to register broadcast receivers
 * either globally or through LocalBroadcastManager. The manager drives them through the
 * ContextMonitor setters for sensitivity, priority, type and enable state. stop() drops the
 * manager, the settings and the listener, after which getContext() gives null and the receiver,
 * service and log helpers do nothing.
 */
package com.obsadex.android.guopi.contextualization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obsadex.android.guopi.contextualization.interfaces.ContextMonitor;
import com.obsadex.android.guopi.contextualization.editor.Clearable;

import java.util.Date;

public class BaseContextAgent implements ContextMonitor {

	protected static Clearable sharedContextSettings = null;
	protected float weight = 1.0f;
	
	public ContextManager contextManager = null;
	
	public int type = 3;
	public float scale = 1.0f;
	public int flags = 0;	
	protected ContextChangeListener listener = null;
	protected Clearable settings = null;
	protected int currentValue = 0;

	/**
	 * Fails at construction on a null manager, so an agent never starts out with no source for its
	 * Context.
	 */
	public BaseContextAgent(ContextManager contextManager) {
		if (contextManager == null) {
			throw new UnsupportedOperationException("[" + this.getClass().getName() + 
					"] ContextAgent cannot be null at creation");
		}
		this.contextManager  = contextManager;
		init();
	}

	private void init() {
		
	}

	protected Intent registerReceiverSafely(BroadcastReceiver receiver, IntentFilter filter) {
		return registerReceiverOptional(receiver, filter, false);
	}

	protected Intent registerReceiverOptional(BroadcastReceiver receiver, IntentFilter filter, boolean local) {
		Context context = this.getContext();
		// Unregisters first, so registering the same receiver twice leaves one registration. A
		// receiver that was never registered makes the unregister throw, and that exception is
		// swallowed.
		try {
			unregisterReceiverOptional(receiver, local);
		} catch(Exception e) {
		}                     
		// With no context, as after stop(), nothing is registered and null is returned.
		if (context != null) {
			if (!local) {
				// Returns the sticky Intent that Context.registerReceiver reports for the filter,
				// or null if there is none.
				return context.registerReceiver(receiver, filter);
			} else {
				// Local registration reports no Intent, so this path also ends by returning null.
				LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
			}
		}		
		return null;
	}

	protected Object getSystemServiceByName(String serviceName) {
		Context context = getContext();
		if (context != null) {
			return context.getSystemService(serviceName);
		}
		return null;
	}

	@Override
	public void setSensitivity(float scaleFactor) {
		scale = scaleFactor;
	}

	/**
	 * For agents the ContextManager wires up, the listener is the manager itself, so this call
	 * triggers a full rescore.
	 */
	public void notifyContextChanged(int flags) {
		if(listener != null) {
			listener.onContextChanged(flags);
		}
	}

	protected void unregisterReceiverSafely(BroadcastReceiver receiver) {
		unregisterReceiverOptional(receiver, false);
	}

	/**
	 * Context.unregisterReceiver throws for a receiver that is not registered. Both paths swallow
	 * that, so callers may unregister blindly.
	 */
	protected void unregisterReceiverOptional(BroadcastReceiver receiver, boolean local) {
		Context context = this.getContext();
		if (context != null) {
			if (local) {
				try {
					LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
				} catch (Exception e) {
				}
			} else {
				try {
					context.unregisterReceiver(receiver);
				} catch (Exception e) {
				}
			}
		}
	}

	public void setAgentListener(ContextChangeListener listener) {
		this.listener = listener;		
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	public boolean isAvailable() {
		return true;
	}

	// Force this agent to stop
	@Override
	public void stop() {
		contextManager = null;
		settings = null;
		listener = null;
	}

	/**
	 * The manager reacts by releasing every monitor whose type shares a bit with flags.
	 */
	public void notifyContextMightChange(int flags) {
		if (listener != null) {
			listener.onContextMightChange(flags);
		}
	}

	protected Context getContext() {
		return contextManager != null ? contextManager.getContext() : null;
	}

	@Override
	public void setPriority(int priority) {
		// The priority is stored in the type field, which shouldRun() reads. The manager passes
		// the battery status here.
		this.type = priority;
	}

	@Override
	public int getType() {
		// The manager ANDs this value with rule types to decide enabling. The base leaves it at 0,
		// so, for example, rule type 4 & 0 gives 0 and the agent is never enabled unless a
		// subclass sets currentValue.
		return this.currentValue;
	}

	@Override
	public void setType(int type) {
		// The value lands in flags. The manager calls this with the battery plug type.
		this.flags = type;
	}

	protected boolean shouldRun() {
		// Gives false only after setPriority(2) or setPriority(5). The default type of 3 lets the
		// agent run.
		boolean shouldRun = type != 2 && 
							type != 5;

		return shouldRun;
	}
	
	public void log(String message) {
		String tag = this.getClass().getSimpleName();
		Date now = new Date();
		// Builds a "[H:MM:SS | ClassName] " prefix where only minutes and seconds are zero-padded,
		// for example 9:05:07 gives "[9:05:07 | BaseContextAgent] ".
		String nowSTr = "[" + now.getHours() + ":" +
				(now.getMinutes() < 10 ? "0" + now.getMinutes() : now.getMinutes()) + ":" +
				(now.getSeconds() < 10 ? "0" + now.getSeconds() : now.getSeconds()) + " | "
				+ tag + "] ";
		// After stop() the manager is null and the message is dropped.
		if (this.contextManager != null) {
			this.contextManager.dispatchLog(nowSTr + message);
		}
	}

	@Override
	public void release() {
		
	}

	// Called when the agent is switched on; subclasses start their work here
	protected void onEnabled() {
	}

	// Called when the agent is switched off; subclasses stop their work here
	protected void onDisabled() {
	}
}
