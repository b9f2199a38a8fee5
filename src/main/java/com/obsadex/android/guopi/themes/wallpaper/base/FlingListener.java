/*
 * Receives the end of a swipe: a direction code per axis and velocities in pixels per second.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface FlingListener {
    void onFling(int orientX, int orientY, int velocityX, int velocityY);
}
