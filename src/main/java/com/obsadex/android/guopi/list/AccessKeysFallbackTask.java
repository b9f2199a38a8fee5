/*
 * Posted only when posting AccessKeysFailureTask throws; it also completes the OauthProcess as
 * failed.
 */
package com.obsadex.android.guopi.list;

class AccessKeysFallbackTask implements Runnable {
    final AccessKeysV1Task outer;

    AccessKeysFallbackTask(AccessKeysV1Task outer) {
        this.outer = outer;
    }

    public void run() {
        outer.outer.complete(false);
    }
}
