/*
 * Finishes an animated widget removal when widgetRemoveAnimator ends, which includes cancellation:
 * it detaches and destroys the animator's current target, fades the dim out if the page is now
 * empty, and notifies the listener.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.Animator;

import com.obsadex.android.guopi.appwidget.WidgetLayout;

class WidgetRemoveListener implements Animator.AnimatorListener {
	final DashboardLayout dashboard;

	WidgetRemoveListener(DashboardLayout d) {
		dashboard = d;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		Object target = dashboard.widgetRemoveAnimator.getTarget();
		if (target instanceof WidgetLayout) {
			WidgetLayout widget = (WidgetLayout) target;

			if (widget != null) {
				if (dashboard.indexOfChild(widget) > -1)
					dashboard.removeView(widget);

				widget.destroyWidget(true);
			}
		}

		// animateWidgetRemoval already shrank the list, so zero here means the removed widget was
		// the last one.
		if (dashboard.widgets.size() == 0) {
			dashboard.hideDim();
		}

		dashboard.refresh();
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}
}
