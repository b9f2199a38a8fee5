package com.obsadex.android.guopi.wordcloud;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final WordCloudLayout owner;

	AlphaUpdateListener(WordCloudLayout view) {
		owner = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
	    ObjectAnimator anim = (ObjectAnimator) animation;
	    WordBubbleView wbv = (WordBubbleView) anim.getTarget();
	    wbv.setAlpha((Float) animation.getAnimatedValue());
	}
}
