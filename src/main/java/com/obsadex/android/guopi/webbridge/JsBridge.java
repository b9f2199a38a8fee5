/*
 * Base for the widget bridges: registers itself with the web view under an interface name and
 * keeps the host and web view. Subclasses post work through a Handler bound to the looper of the
 * constructing thread.
 */
package com.obsadex.android.guopi.webbridge;

import android.os.Handler;
import android.webkit.WebView;

public class JsBridge {

    private String interfaceName = "";

    protected Handler handler;

    protected HostContext host;

    protected WebView webView;

    public JsBridge(HostContext host, WebView webView, String name) {
        this.handler = new Handler();
        this.host = host;
        this.webView = webView;
        this.interfaceName = name;
        webView.addJavascriptInterface(this, name);
    }

    /**
     * Drops handler and host but leaves the web view registration; unbind removes that.
     */
    public void destroy() {
        this.handler = null;
        this.host = null;
    }

    public void unbind() {
        webView.removeJavascriptInterface(interfaceName);
    }

}
