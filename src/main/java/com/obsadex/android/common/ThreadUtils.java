/*
 * Sleeps for the given milliseconds, swallowing interruption and any other exception.
 */
package com.obsadex.android.common;

public class ThreadUtils {

    public static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

}
