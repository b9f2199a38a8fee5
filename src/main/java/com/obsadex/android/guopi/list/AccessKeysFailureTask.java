/*
 * Posted through the OauthProcess handler when the V1 access-token exchange fails; it completes
 * the process as failed.
 */
package com.obsadex.android.guopi.list;

class AccessKeysFailureTask implements Runnable {
    final AccessKeysV1Task outer;

    AccessKeysFailureTask(AccessKeysV1Task outer) {
        this.outer = outer;
    }

    public void run() {
        outer.outer.complete(false);
    }
}
