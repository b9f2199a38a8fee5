/*
 * Runs on the OauthProcess handler with the OAuth 1 authorization URL from SetOptionsTask. The
 * OauthListener gets the URL first, then an ACTION_VIEW intent opens it using the context given to
 * OauthProcess.
 */
package com.obsadex.android.guopi.list;

import android.content.Intent;
import android.net.Uri;

class OpenBrowserTask implements Runnable {
    final SetOptionsTask outer;
    private final String url;

    OpenBrowserTask(SetOptionsTask outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    public void run() {
    	outer.outer.notifyUrl(url);
        Intent wa = new Intent(Intent.ACTION_VIEW);
        wa.setData(Uri.parse(url) );
        wa.putExtra("com.android.browser.application_id", 
        		"com.chameleonlauncher");
        outer.outer.context.startActivity(wa);
    }
}
