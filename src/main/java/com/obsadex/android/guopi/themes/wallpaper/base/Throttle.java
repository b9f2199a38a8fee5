/*
 * Stores a minimum interval in milliseconds; count and last time start at -1, and only the
 * constructor is defined.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public class Throttle {
    private int count;
    private long intervalMs;
    private long lastTime;

    public Throttle(long minIntervalMs) {
        this.count = -1;
        this.lastTime = -1;
        this.intervalMs = minIntervalMs;
    }
}
