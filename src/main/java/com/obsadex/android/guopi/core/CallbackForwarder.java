/*
 * Forwards switcher events to the root view: readiness refreshes the contrast, and a reset puts
 * the view into its idle state.
 */
package com.obsadex.android.guopi.core;

class CallbackForwarder implements SwitcherListener {
	final RootView launcher;
	
	CallbackForwarder(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onReady() {
		launcher.refreshContrast();
	}

	@Override
	public void onReset() {
		launcher.onIdle();
	}

}
