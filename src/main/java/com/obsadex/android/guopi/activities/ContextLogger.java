package com.obsadex.android.guopi.activities;

/**
 * Set while the context service's log is being followed; ContextualizationReceiver writes the
 * service's context changes to the log only then.
 */
class ContextLogger {
	/**
	 * Non-null means context changes are logged; setting it back to null stops the logging.
	 */
	static ContextLogger instance = null;
}
