/*
 * Runnable that applies the edit look for the chosen side panel. NONE also disables the dashboard,
 * WIDGETS also enters editing mode, and WALLPAPERS only changes the look.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.home.content.ContentType;
import com.obsadex.android.guopi.editor.EditPanel;

class EditModeUpdater implements Runnable
{
	final RootView launcher;

	EditModeUpdater(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run() {
		// sideMode is mapped by its ordinal, so both enums must keep their constants in the same
		// order.
		switch (EditPanel.fromOrdinal(launcher.sideMode.ordinal())) {
			
		case NONE:
			launcher.setDashboardEnabled(false);
			RootView.setWidgetEditModeAppearence(ContentType.NONE);
			break;
			
		case WIDGETS:
			RootView.setWidgetEditModeAppearence(ContentType.WIDGETS);
			launcher.setMode(RootMode.EDITING);
			break;
			
		case WALLPAPERS:
			RootView.setWidgetEditModeAppearence(ContentType.WALLPAPERS);
			break;
			
		}
	}

}
