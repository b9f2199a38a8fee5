package com.obsadex.android.guopi.widgets;

import android.content.DialogInterface;

import com.obsadex.guopi.R;

/**
 * Confirm button of the update prompt: it tells the user the named widget is being updated, starts
 * downloading widgetPath, then closes the dialog.
 */
class InstallClickListener implements android.content.DialogInterface.OnClickListener {

    final WidgetInstaller outer;
	private final String widgetPath;
    private final String widgetName;

    InstallClickListener(WidgetInstaller installer, String widget, String path) {
        outer = installer;
        widgetName = widget;
        widgetPath = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		// The toast is shown before the download starts so the user gets feedback at once, and the
		// dialog is dismissed last.
		outer.showToast(String.format(
				outer.context.getResources().getString(R.string.widgetinstall_updateprompt_toast),
				widgetName));
		outer.downloadUpdate(widgetPath);
        dialog.dismiss();
    }
}
