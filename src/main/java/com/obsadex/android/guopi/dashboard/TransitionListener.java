/*
 * Empty callback type that SlideLayout stores through setListener and clears in reset.
 */
package com.obsadex.android.guopi.dashboard;

public interface TransitionListener {
}
