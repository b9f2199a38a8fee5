/*
 * Host contract for drawing that gives RenderBridge draw, refresh and end-of-frame callbacks.
 */
package com.obsadex.android.guopi.webbridge;

public interface RenderHost extends HostContext {

    public abstract void draw();

    public abstract void refresh();

    public abstract void finishFrame();
}
