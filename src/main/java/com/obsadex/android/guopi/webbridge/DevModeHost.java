/*
 * Host contract whose ready flag InfoBridge reports as dev mode.
 */
package com.obsadex.android.guopi.webbridge;

public interface DevModeHost extends HostContext {

    public abstract boolean isReady();

}
