package com.obsadex.android.guopi.core;

/**
 * Runs half a second after the dashboard enters EDITING: an empty current page is darkened, as
 * when a page's content changes in edit mode.
 */
class EditingPromptRunnable implements Runnable {
	final Dashboard owner;

	EditingPromptRunnable(Dashboard dashboard) {
		owner = dashboard;
	}

	@Override
	public void run() {
		// Checked again at run time, because the mode or the page may have changed during the half
		// second.
		if (owner.state == RootMode.EDITING && owner.currentPage != null
				&& owner.currentPage.getWidgets().size() == 0) {
			owner.fadeInDarkenedOverlay();
		}
	}
}
