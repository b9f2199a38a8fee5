/*
 * Completion hooks for a copy, with or without the resulting file location.
 */
package com.obsadex.android.common;

public interface CopyCallback {
    void onCompleteWith(String fileLocation);
    void onComplete();
}
