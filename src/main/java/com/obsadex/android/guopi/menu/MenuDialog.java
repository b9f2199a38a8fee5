/*
 * Main menu dialog whose items each trigger one action and then close the dialog. onClick switches
 * on the clicked view id: it selects the widgets tab on Dashboard, opens LocalThemes, sends a
 * plain-text share intent, opens system settings or opens FeedbackActivity. The dialog dismisses
 * itself after any click, whatever item it was.
 */
package com.obsadex.android.guopi.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.editor.EditPanel;
import com.obsadex.android.guopi.themes.LocalThemes;
import com.obsadex.guopi.R;

/**
 * 主菜单对话框
 */
public class MenuDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = MenuDialog.class.getSimpleName();

    /**
     * Kept from the constructor; only the settings item starts through it, while the other items
     * use getContext().
     */
    private Context context;

    private Dashboard controller;

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.menu_widget:
            Dashboard.setEditShelfTab(EditPanel.WIDGETS);
            break;
        case R.id.menu_wallpaper:
            Intent i = new Intent(getContext(), LocalThemes.class);
            // ROUTE 0 is the same extra ThemesClickListener sends.
            i.putExtra("ROUTE", 0);
            getContext().startActivity(i);
            break;
        case R.id.menu_share:
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "\u9009\u62e9\u5206\u4eab\u65b9\u5f0f");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    "\u6211\u53d1\u73b0\u4e86\u4e00\u4e2a\u65b0\u5947\u7684\u679c\u76ae\u684c\u9762\uff0c\u5feb\u53bb\u8c4c\u8c46\u835a\u6216\u5b83\u7684\u7f51\u7ad9launcher-home.example\u4e0b\u8f7d\u4e00\u8d77\u73a9\u5427!");
            // NEW_TASK lets the share start from a dialog context that may not be an activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starts through the dialog's context, like the other items.
            getContext().startActivity(shareIntent);
            break;
        case R.id.menu_settings:

            // A missing settings screen or any failure to start it is swallowed, so the dialog
            // still closes below.
            try {
                Intent settings = new Intent(android.provider.Settings
                        .ACTION_SETTINGS).addFlags(Intent
                        .FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settings);
            } catch (Exception e) {
            }
            break;
        case R.id.menu_feedback:
            Intent menuIntent = new Intent(getContext(), FeedbackActivity
                    .class);
            getContext().startActivity(menuIntent);
            break;
        default:
            break;
        }

        // Runs after every branch, including unknown ids, so any click closes the menu.
        try {
            dismiss();
        } catch (Throwable e) {
            // Failures while dismissing are ignored.
        }
    }

    /**
     * The controller is never assigned here.
     */
    protected MenuDialog(Context context) {
        super(context);
        this.context = context;
    }
}
