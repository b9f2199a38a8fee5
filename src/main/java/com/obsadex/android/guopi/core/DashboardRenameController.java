/*
 * Reacts to events from the dashboard selection stack: it remembers the opened page, shows it on
 * return, and renames, creates, deletes and configures pages. onDashboardOpened stores the page
 * that onShown later shows, so the two events must arrive in that order. Renaming builds an
 * AlertDialog whose field and button listeners all call back into renameDashboard, and they reach
 * the dialog through getDialog.
 */
package com.obsadex.android.guopi.core;

import android.app.AlertDialog;
import android.widget.EditText;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.contextualization.editor.ContextWindowViewWrapper;
import com.obsadex.android.guopi.dashboard.DashboardStackListener;
import com.obsadex.android.guopi.home.sheet.OverlayOptions;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.guopi.R;

class DashboardRenameController implements DashboardStackListener {
	
	final RootView launcher;
	
	DashboardRenameController(RootView launcher) {
		this.launcher = launcher;
	}
	
	/**
	 * Last page opened from the stack; it stays null until onDashboardOpened receives a non-null
	 * page.
	 */
	private Page dashboard;
	/**
	 * The rename dialog currently built; the key listener reads it so it can dismiss it.
	 */
	private AlertDialog dialog;
	
	public AlertDialog getDialog() {
		return dialog;
	}
	
	@Override
	public void onBusyChanged(boolean busy) {
		launcher.setModalVisible(busy);
	}
	
	@Override
	public void onShown() {
		// The modal layer stays shown for the whole switch and is hidden again at the end.
		launcher.setModalVisible(true);
	
		// Same dashboard as shown: fade out the chrome and restart its widgets.
		if (dashboard == RootView.dashboard.getDashboard()) {
			// Taken only when the remembered page is the very object on show. The indicator fades
			// out here and fades back in 3000 ms later.
			launcher.mainPanel.animateIn(375);
			RootView.pageIndicator.fadeOut(375);
			RootView.handler.postDelayed(new DashboardDialogHideTask(this), 3000);
			RootView.dashboard.refreshWidgetsOnPages();
			launcher.setMode(RootMode.NORMAL);
		} else {
			// For any other page: show it, make it current, hide the indicator until 3000 ms
			// later, and time the circle reveal to the panel's animation length.
			launcher.showDashboard(dashboard, false);
			launcher.setMode(RootMode.NORMAL);
			launcher.mainPanel.setCurrentDashboard(dashboard);
			RootView.pageIndicator.hide();
			RootView.handler.postDelayed(new DashboardDialogShowTask(this), 3000);
			RootView.dashboard.scheduleCircleReveal(launcher.mainPanel.getDuration());
		}
	
		launcher.setModalVisible(false);
	}
	
	/**
	 * Ignores a null page; otherwise it stores the text as the name, saves the page and redraws
	 * its entry in the selection view.
	 */
	final void renameDashboard(Page u, String text) {
		if (u != null) {
			u.name = text;
			u.save();
			launcher.selectView.invalidateItem(u);
		}
	}
	
	@Override
	public void onDismissed() {
		// Dismissing the stack creates a new dashboard, which is added to the selection view only
		// when creation returns one.
		Page user = launcher.createDashboard();
		if (user != null) {
			launcher.selectView.addDashboard(user);
		}
	}
	
	@Override
	public void onDashboardOpened(Page user) {
		if (user != null) {
			dashboard = user;
			// Also switches the wallpaper view to the page's wallpaper name; a null page leaves
			// both the field and the wallpaper unchanged.
			launcher.wallpaperView.setWallpaper(dashboard.getWidget().name);
		}
	}
	
	@Override
	public void onDashboardDeleted(Page user) {
		launcher.deleteDashboard(user);
	}
	
	@Override
	public void onDashboardRemoved(Page user) {
		float scale = 0.80f;
		ContextWindowViewWrapper configurationView = new ContextWindowViewWrapper(launcher.getContext());
		configurationView.setDashboard(user);
		
		// The sheet takes 80% of each side. For example, a 1000×2000 view gives 800×1600, and when
		// orientation is 1 the sides swap to 1600×800.
		int w = (int) (launcher.getWidth() * scale);
		int h = (int) (launcher.getHeight() * scale);
		if (GuopiActivity.orientation == 1) {
			w = (int) (launcher.getHeight() * scale);
			h = (int) (launcher.getWidth() * scale);
		}
		
		OverlayOptions options = new OverlayOptions(configurationView, w, h);
		launcher.showItemSheet(options);
	}
	
	@Override
	public void onDashboardSelected(Page user) {
		if (user != null) {
			// Cleared first, so listeners see no dialog until show() returns the new one.
			dialog = null;
			AlertDialog.Builder builder = new AlertDialog.Builder(launcher.getContext());
			builder.setTitle(ResourceUtils.getString(launcher.getContext(), R.string.dashboard_change_title));
			builder.setMessage(ResourceUtils.getString(launcher.getContext(), R.string.dashboard_change_message));
			// Single-line field prefilled with the current name; every listener shares this field
			// and this page.
			final EditText dashboardName = new EditText(launcher.getContext());
			dashboardName.setSingleLine();
			dashboardName.setText(user.name);
			dashboardName.setOnFocusChangeListener(new DashboardNameFocusListener(this, dashboardName));
			dashboardName.setOnKeyListener(new DashboardNameKeyListener(this, user, dashboardName));
			builder.setView(dashboardName);
			builder.setPositiveButton(ResourceUtils.getString(launcher.getContext(), R.string.update),
					new DashboardNameConfirmListener(this, user, dashboardName));
			builder.setNegativeButton(ResourceUtils.getString(launcher.getContext(), R.string.cancel),
					new DashboardNameCancelListener(this, dashboardName));
			dialog = builder.show();
		}
	}
	
}
