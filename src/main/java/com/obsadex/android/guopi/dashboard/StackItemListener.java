/*
 * Turns card gestures into stack actions. A start on a card with a Page scrolls to it and later
 * opens it, while a start on the trailing card with no Page dismisses the stack. A stop stores the
 * card's Page as pending and shows a confirmation dialog. Its confirm button posts deleteRunnable,
 * which deletes the pending Page and clears it; cancelling leaves it stored.
 */
package com.obsadex.android.guopi.dashboard;

import android.app.AlertDialog;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.guopi.R;

class StackItemListener implements ItemListener {
	
	final DashboardStackView stack;

	/**
	 * Created once per listener and shared by every confirmation dialog, so each confirm acts on
	 * whatever Page is pending when it runs.
	 */
	Runnable deleteRunnable;
	
	StackItemListener(DashboardStackView stack) {
		this.stack = stack;
		
		deleteRunnable = new DeleteItemRunnable(this);
	}
	
	/**
	 * Page awaiting delete confirmation; each new stop overwrites it, and DeleteItemRunnable sets
	 * it back to null.
	 */
	private Page pendingDashboard;
	
	public Page getPendingDashboard() {
		return pendingDashboard;
	}

	public void setPendingDashboard(Page pendingDashboard) {
		this.pendingDashboard = pendingDashboard;
	}
	
	@Override
	public void onStart(DashboardOverlay overlay) {
		if(overlay != null) {
			if (overlay.getDashboard() != null) {
				stack.scrollToItem(overlay);
			} else {
				stack.notifyDismissed();
			}
		}
	}

	@Override
	public void onStop(DashboardOverlay overlay) {
		//ask to remove the item view
		pendingDashboard = overlay.getDashboard();
		
		AlertDialog.Builder confirmationDialogBuilder = new AlertDialog.Builder(stack.getContext());
		
		confirmationDialogBuilder.setTitle(ResourceUtils.getString(stack.getContext(), R.string.delete_dashboard_title));
		
		String dialogPrefix = ResourceUtils.getString(stack.getContext(), R.string.delete_dashboard_message_prefix);
		String dialogSuffix = ResourceUtils.getString(stack.getContext(), R.string.delete_dashboard_message_suffix);
		
		// Builds the message as prefix, a space, the Page name, then the suffix with no space
		// before it.
		confirmationDialogBuilder.setMessage(dialogPrefix + " " + pendingDashboard.name + dialogSuffix);
		
		confirmationDialogBuilder.setNegativeButton(ResourceUtils.getString(stack.getContext(), R.string.cancel), new CancelDeleteClickListener(this));

		confirmationDialogBuilder.setPositiveButton(ResourceUtils.getString(stack.getContext(), R.string.delete), new ConfirmDeleteClickListener(this));
		
		confirmationDialogBuilder.show();
	}

	@Override
	public void onCancel(DashboardOverlay overlay) {
		// Forwards the cancelled card's Page to the stack listener as removed.
		stack.notifyDashboardRemoved(overlay.getDashboard());
	}

	@Override
	public void onDrag(DashboardOverlay overlay) {
		// Forwards the dragged card's Page to the stack listener as selected.
		stack.notifyDashboardSelected(overlay.getDashboard());
	}

}
