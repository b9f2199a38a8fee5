/*
 * Posted after the V1 access token is stored; it completes the OauthProcess as succeeded.
 */
package com.obsadex.android.guopi.list;

class AccessKeysSuccessTask implements Runnable {
    final AccessKeysV1Task outer;

    AccessKeysSuccessTask(AccessKeysV1Task outer) {
        this.outer = outer;
    }

    public void run() {
        outer.outer.complete(true);
    }
}
