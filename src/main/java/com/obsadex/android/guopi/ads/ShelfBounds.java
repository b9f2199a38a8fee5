/*
 * Keeps four copies of one rectangle for animating a slot's move: the original, the start and
 * target of a move, and the current position between them.
 */
package com.obsadex.android.guopi.ads;

import android.graphics.Rect;

class ShelfBounds {
    final LaunchableAppShelfView shelf;
    public Rect current;
    public Rect original;
    public Rect start;
    public Rect target;

    public ShelfBounds(LaunchableAppShelfView shelf, Rect rect) {
        this.shelf = shelf;
        this.original = new Rect(rect);
        this.current = new Rect(rect);
        this.start = new Rect(rect);
        this.target = new Rect(rect);
    }

    public void restoreStart() {
        this.start.set(this.original);
    }

    /**
     * Moves current to start plus (target minus start) times f, truncated to int; e.g. start.left
     * 100, target.left 200 and f 0.25 give a left of 125. Only the position changes, and nothing
     * happens once current's left and top match target's.
     */
    public void interpolate(float f) {
        if (this.current.left != this.target.left || this.current.top != this.target.top) {
            this.current.offsetTo(((int) (((float) (this.target.left - this.start.left)) * f)) + this.start.left, ((int) (f * ((float) (this.target.top - this.start.top)))) + this.start.top);
        }
    }

    /**
     * Resets every copy except target, so a pending target survives.
     */
    public void setAll(Rect rect) {
        this.original.set(rect);
        this.current.set(rect);
        this.start.set(rect);
    }
}
