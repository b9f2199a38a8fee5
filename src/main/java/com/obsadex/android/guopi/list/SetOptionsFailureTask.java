/*
 * Posted when the V1 request-token step fails; it completes the OauthProcess as failed.
 */
package com.obsadex.android.guopi.list;

class SetOptionsFailureTask implements Runnable {
    final SetOptionsTask outer;

    SetOptionsFailureTask(SetOptionsTask outer) {
        this.outer = outer;
    }

    public void run() {
        outer.outer.complete(false);
    }
}
