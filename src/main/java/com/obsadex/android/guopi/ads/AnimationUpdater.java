/*
 * Moves the shelf's buttons on each frame of the slide animation. Buttons of the previous state
 * sink from shownY toward shownY plus the peek height, while buttons of the new state rise from
 * hiddenY by the same amount.
 */
package com.obsadex.android.guopi.ads;

import android.animation.ValueAnimator;
import android.view.View;

import com.obsadex.android.guopi.core.RootView;

import java.util.ArrayList;
import java.util.Iterator;

class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    final ShelfLayout shelf;

    AnimationUpdater(ShelfLayout shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // This value runs from 0 to 1, because initViews gives the slide animator exactly those
        // float values.
        float animationValue = (Float) animation.getAnimatedValue();

        Iterator previousButtonsIt = ((ArrayList) shelf.stateButtons.get(shelf.previousState)).iterator();
        Iterator nextButtonsIt = ((ArrayList) shelf.stateButtons.get(shelf.state)).iterator();

        while (previousButtonsIt.hasNext()) {
            View view = (View) previousButtonsIt.next();

            shelf.setViewY(view, shelf.shownY + (RootView.peekHeight * animationValue));
        }

        while (nextButtonsIt.hasNext()) {
            View view = (View) nextButtonsIt.next();

            shelf.setViewY(view, shelf.hiddenY - (RootView.peekHeight * animationValue));
        }
    }
}
