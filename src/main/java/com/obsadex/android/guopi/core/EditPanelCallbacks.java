/*
 * Edit panel listener: a change clears the drawer content, a state change sets the page mode for
 * the panel, and a commit resets the view to normal.
 */
package com.obsadex.android.guopi.core;

import android.view.animation.DecelerateInterpolator;

import com.obsadex.android.guopi.home.content.ContentType;
import com.obsadex.android.guopi.editor.EditListener;
import com.obsadex.android.guopi.editor.EditPanel;

class EditPanelCallbacks implements EditListener {
	
	final RootView launcher;
	
	EditPanelCallbacks(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onEditChanged() {
		RootView.appDrawer.setContentTypeAnimated(ContentType.NONE, false);
		// At y 0 the dashboard is already in place, so only the empty content is hidden; otherwise
		// the view scrolls back to 0 quickly and restores the normal indicator.
		if (RootView.dashboard.getY() == 0)
			RootView.appDrawer.hideEmptyContent();
		else {
			launcher.animateScroll(0.0f, AnimSpeed.FAST, new DecelerateInterpolator());
			launcher.updatePageIndicatorForMode(RootMode.NORMAL);
		}
	}
	
	@Override
	public void onEditStateChanged(EditPanel panel) {
		launcher.applyPageMode(panel);
	}
	
	@Override
	public void onEditCommitted() {
		launcher.resetToNormal(true);
	}
	
}
