/*
 * Posted only when posting SetOptionsFailureTask throws; it also completes the OauthProcess as
 * failed.
 */
package com.obsadex.android.guopi.list;

class SetOptionsFallbackTask implements Runnable {
    final SetOptionsTask outer;

    SetOptionsFallbackTask(SetOptionsTask outer) {
        this.outer = outer;
    }

    public void run() {
        outer.outer.complete(false);
    }
}
