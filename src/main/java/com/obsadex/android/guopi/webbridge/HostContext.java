/*
 * Base host contract that gives the bridges the Android Context they act from.
 */
package com.obsadex.android.guopi.webbridge;

import android.content.Context;

public interface HostContext {

    public abstract Context getContext();

}
