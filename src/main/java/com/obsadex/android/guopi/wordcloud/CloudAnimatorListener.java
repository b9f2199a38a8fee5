package com.obsadex.android.guopi.wordcloud;

import android.animation.Animator;

class CloudAnimatorListener implements Animator.AnimatorListener {

	final WordCloudLayout owner;

	CloudAnimatorListener(WordCloudLayout bubbleCellLayout) {
		owner = bubbleCellLayout;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		WordCloudLayout.countFinished();
		if (WordCloudLayout.finishedAnimations >= WordCloudLayout.expectedAnimations) {
			WordCloudLayout.refreshButton.setEnabled(true);
			WordCloudLayout.refreshButton.setAlpha(0.6f);
			WordCloudLayout.finishedAnimations = 0;
			WordCloudLayout.expectedAnimations = 0;
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

}
