/*
 * Runs on every frame of the scroll animators and adds overscroll bounce after a fling. It acts
 * only when no finger is down and the owner still has a fling speed: the active wrapper may pass a
 * scroll bound by a speed-based allowance, is then pinned at that allowance and animated back to
 * the bound. It reads and writes the owner's bounds, speeds and wrapper position directly, and
 * reports the position to the owner's listener on each frame it handles.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.animation.ValueAnimator;
import android.view.View;

class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SnapScrollLayout owner;

    ScrollUpdateListener(SnapScrollLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator lastValue) {
        boolean bounceEnabled = true;
        // downTime returns to 0 when the finger lifts, so frames of a release animation qualify
        // while those during a drag do not; the speeds are zeroed once a bound is hit, which ends
        // handling on later frames.
        if(owner.downTime == 0 && (owner.scrollVelocityX != 0 || owner.scrollVelocityY != 0)) {
            // Ensured that scrolling is not from touch event.
            float bounceAmountX = Math.min(SnapScrollLayout.maxBounceDistance, Math.max(0f, owner.scrollVelocityX*15f) / 750f);
            // The allowance is speed*15/750, that is speed/50 px, capped at maxBounceDistance: a
            // 2000 px/s fling may overshoot by 40 px, and a negative speed gives 0.
            float bounceAmountY = Math.min(SnapScrollLayout.maxBounceDistance, Math.max(0f, owner.scrollVelocityY*15f) / 750f);
            // The larger of ceil and floor is the ceiling and the smaller is the floor, so
            // minX/minY round up and maxX/maxY round down to whole pixels; a bound of -600 with an
            // allowance of 40.5 gives minX -640.
            float minX = (float) Math.max(Math.ceil(owner.minScrollX-bounceAmountX), Math.floor(owner.minScrollX-bounceAmountX));
            float maxX = (float) Math.min(Math.ceil(owner.maxScrollX+bounceAmountX),Math.floor(owner.maxScrollX+bounceAmountX));
            float minY = (float) Math.max(Math.ceil(owner.minScrollY-bounceAmountY),Math.floor(owner.minScrollY-bounceAmountY));
            float maxY = (float) Math.min(Math.ceil(owner.maxScrollY+bounceAmountY),Math.floor(owner.maxScrollY+bounceAmountY));
            View lastWrapper = owner.getActiveWrapper();
            // A fraction of 1 marks the last frame of this animation.
            boolean finished = lastValue.getAnimatedFraction() == 1f;
            if (lastWrapper != null) {
                // Horizontal scrolling takes precedence: the vertical axis is checked only when
                // horizontal scrolling is off.
                if (owner.isAllowHorizontalScroll()) {
                    // Past the allowance, the wrapper is pinned at the allowance edge and animated
                    // back to the bound; with the speed now 0 the return uses the default 300
                    // px/s, so 40 px takes 40*3*1000/300 = 400 ms.
                    if (lastWrapper.getX() < minX) {
                        owner.scrollVelocityX = 0;
                        lastWrapper.setX(minX);
                        owner.moveContentTo(owner.minScrollX, lastWrapper.getY(), true);
                    } else if (lastWrapper.getX() > maxX) {
                        owner.scrollVelocityX = 0;
                        lastWrapper.setX(maxX);
                        owner.moveContentTo(owner.maxScrollX, lastWrapper.getY(), true);
                    } else {
                        // Inside the allowance but still outside the bound on the last frame, the
                        // wrapper is animated back to the bound; otherwise there is nothing to
                        // bounce.
                        if (finished) {
                            if (lastWrapper.getX() < owner.minScrollX) {
                                owner.scrollVelocityX = 0;
                                owner.moveContentTo(owner.minScrollX, lastWrapper.getY(), true);
                            } else if (lastWrapper.getX() > owner.maxScrollX) {
                                owner.scrollVelocityX = 0;
                                owner.moveContentTo(owner.maxScrollX, lastWrapper.getY(), true);
                            } else {
                                bounceEnabled = false;
                            }
                        } else {
                            bounceEnabled = false;
                        }
                    }
                } else if (owner.isAllowVerticalScroll()){
                    if (lastWrapper.getY() < minY) {
                        owner.scrollVelocityY = 0;
                        lastWrapper.setY(minY);
                        owner.moveContentTo(lastWrapper.getX(), owner.minScrollY, true);
                    } else if (lastWrapper.getY() > maxY) {
                        owner.scrollVelocityY = 0;
                        lastWrapper.setY(maxY);
                        owner.moveContentTo(lastWrapper.getX(), owner.maxScrollY, true);
                    } else {
                        if (finished) {
                            if (lastWrapper.getY() < owner.minScrollY) {
                                owner.scrollVelocityY = 0;
                                owner.moveContentTo(lastWrapper.getX(), owner.minScrollY, true);
                            } else if (lastWrapper.getY() > owner.maxScrollY) {
                                owner.scrollVelocityY = 0;
                                owner.moveContentTo(lastWrapper.getX(), owner.maxScrollY, true);
                            } else {
                                bounceEnabled = false;
                            }
                        } else {
                            bounceEnabled = false;
                        }
                    }
                } else {
                    bounceEnabled = false;
                }
            } else {
                bounceEnabled = false;
            }
            // With no bounce to apply, the animator is ended explicitly when its last frame
            // arrives before its play time reaches the duration.
            if (!bounceEnabled && finished) {
                if (lastValue.getCurrentPlayTime() < lastValue.getDuration()) {
                    lastValue.cancel();
                }
            }
            owner.notifyPositionChanged();
        }
    }
}
