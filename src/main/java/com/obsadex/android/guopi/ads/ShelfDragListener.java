/*
 * Forwards the pager's scroll position to the shelf: only onPositionChanged acts, passing its
 * first value to setScrollOffset, while the start, settle and fling-end events are ignored.
 */
package com.obsadex.android.guopi.ads;

import com.obsadex.android.pager.ScrollCallback;

class ShelfDragListener implements ScrollCallback {
    final LaunchableAppShelfView shelf;

    ShelfDragListener(LaunchableAppShelfView shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onPositionChanged(float f, float f2) {
        this.shelf.setScrollOffset(f);
    }

    @Override
    public void onSettled() {
    }

    @Override
    public void onFlingEnd() {
    }
}
