/*
 * Lets widget script ask its render host to redraw. Each public call posts one of three prepared
 * tasks to the handler, so draw, refresh, or refresh followed by finishFrame runs on the handler's
 * thread rather than the caller's. Calls are ignored when the host is not a RenderHost, and each
 * task checks the host again when it runs.
 */
package com.obsadex.android.guopi.webbridge;

import android.os.Build;
import android.webkit.WebView;

public class RenderBridge extends JsBridge {

    public static final String APINAME = "Guopi.Widget.Render";

    public static final String TAG = "GuopiDebug.RenderInterface";

    /**
     * Set to true on platforms older than API 14.
     */
    protected boolean softwareOnly = false;

    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            RenderHost host = getHost();
            if (host != null)
                host.draw();
        }
    };

    private Runnable invalidateTwoTask = new Runnable() {
        @Override
        public void run() {
            RenderHost host = getHost();
            if (host != null)
                host.refresh();
        }
    };

    /**
     * Within one run, refresh always comes before finishFrame.
     */
    private Runnable postInvalidateTask = new Runnable() {

        @Override
        public void run() {
            RenderHost host = getHost();
            if (host != null) {
                host.refresh();
                host.finishFrame();
            }
        }
    };

    public RenderBridge(HostContext context, WebView webView) {
        super(context, webView, APINAME);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            softwareOnly = true;
    }

    final RenderHost getHost() {
        return (this.host instanceof RenderHost ? (RenderHost) this.host
                : null);
    }

    /**
     * Cancels queued draw and refresh tasks, then drops the handler and those task references.
     */
    @Override
    public void destroy() {
        this.handler.removeCallbacks(this.invalidateTask);
        this.handler.removeCallbacks(this.invalidateTwoTask);

        this.handler = null;
        this.invalidateTask = null;
        this.invalidateTwoTask = null;
    }

    /**
     * Each call posts the task again, so two calls before it runs queue two draws.
     */
    public void invalidate() {
        RenderHost __h = getHost();

        if (__h != null)
            this.handler.post(this.invalidateTask);
    }

    public void invalidateTwo() {
        RenderHost __h = getHost();

        if (__h != null)
            this.handler.post(this.invalidateTwoTask);
    }

    public void postInvalidate() {
        RenderHost __h = getHost();
        if (__h != null)
            this.handler.post(this.postInvalidateTask);
    }
}
