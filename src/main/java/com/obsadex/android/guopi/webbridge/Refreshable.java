/*
 * Host contract that adds a flush operation to the basic context access.
 */
package com.obsadex.android.guopi.webbridge;

public interface Refreshable extends HostContext {

    public abstract void flush();

}
