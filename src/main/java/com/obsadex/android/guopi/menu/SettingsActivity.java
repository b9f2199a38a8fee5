/*
 * Settings screen built from GuopiPreference rows, each looked up and wired in onCreate with this
 * activity as click handler and, for switch rows, a check listener. onClick maps a row id to an
 * action; the icon mask and theme rows ignore clicks while the loading view shows, as does the
 * back key. The default launcher row is shown only when this app is not the default launcher.
 * onCreate and onResume both call refreshWallpaperState, so the wallpaper row is shown and checked
 * each time the screen returns.
 */
package com.obsadex.android.guopi.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsadex.android.guopi.activities.PreferenceActivity;
import com.obsadex.android.guopi.activities.ui.GuopiBaseActivity;
import com.obsadex.android.guopi.activities.ui.GuopiPreference;
import com.obsadex.android.guopi.activities.ui.LauncherLoadingView;
import com.obsadex.android.guopi.activities.ui.UiUtils;
import com.obsadex.guopi.R;

/**
 * Settings screen, the system's app-preferences entry. Clicking a row flips its switch, while the
 * switch listeners and most state holders do nothing yet; the Advanced row opens PreferenceActivity.
 */
public class SettingsActivity extends GuopiBaseActivity implements View.OnClickListener {
    private GuopiPreference defaultLauncherPref;
    /**
     * Set by a click on the default launcher row and cleared on the next onResume.
     */
    private boolean defaultLauncherPending;
    private GuopiPreference iconMaskPref;
    private GuopiPreference themePref;
    private GuopiPreference notificationPref;
    private GuopiPreference wallpaperPref;
    private boolean wallpaperChecked;
    private GuopiPreference showOffPref;
    /**
     * Package-visible so DoubleClickItemListener can update its summary and close its dropdown.
     */
    GuopiPreference doubleClickPref;
    /**
     * Index into double_click_action_array; onCreate sets it to 0 and DoubleClickItemListener
     * writes it.
     */
    int selectedIndex;

    private LauncherLoadingView loadingView;

    /**
     * Forces the wallpaper row visible and checked; since it also runs on every resume, a switch
     * turned off is checked again when the screen comes back.
     */
    private void refreshWallpaperState() {
        wallpaperPref.setVisibility(View.VISIBLE);
        wallpaperChecked = true;
        wallpaperPref.setChecked(wallpaperChecked);
    }

    /**
     * Returns false for every call, so the notification switch starts unchecked and a click on its
     * row checks it.
     */
    private boolean isNotificationEnabled() {
        return false;
    }

    private void openAdvancedSettings() {
        startActivity(new Intent(this, PreferenceActivity.class));
    }

    @Override
    protected int getTitleBarColor() {
        return this.getResources().getColor(R.color.title_bar);
    }

    @Override
    protected boolean isTranslucentBar() {
        return false;
    }

    /**
     * The back key does nothing while the loading view is visible.
     */
    public void onBackPressed() {
        if(! (this.loadingView.getVisibility() == View.VISIBLE)) {
            super.onBackPressed();
        }
    }

    /**
     * Advanced and rate share one branch; rows with no case, such as about and thanks, do nothing
     * here.
     */
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.back:
            finish();
            return;
        case R.id.settings_default_launcher:
            // Only records the click; onResume clears the flag.
            this.defaultLauncherPending = true;
            return;
        case R.id.settings_show_off:
            this.showOffPref.getSwitch().toggle();
            return;
        case R.id.settings_wallpaper:
            this.wallpaperPref.setChecked(true);
            return;
        case R.id.settings_notification:
            // With isNotificationEnabled false, this always sets the switch to checked.
            this.notificationPref.setChecked(!this.isNotificationEnabled());
            return;
        case R.id.settings_iconmask:
            // Toggling is skipped while the loading view is up; the theme row below follows the
            // same rule.
            if(this.loadingView.getVisibility() != View.VISIBLE) {
                this.iconMaskPref.getSwitch().toggle();
            }
            return;
        case R.id.settings_theme:
            if(this.loadingView.getVisibility() != View.VISIBLE) {
                this.themePref.getSwitch().toggle();
            }
            return;
        case R.id.settings_advanced:
        case R.id.settings_rate:
            this.openAdvancedSettings();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings_activity);
        // Evaluated once here; the row's visibility is not recomputed on resume.
        boolean isDefaultLauncher = UiUtils.isDefaultLauncher(this);
        this.defaultLauncherPref = ((GuopiPreference)this.findViewById(R.id.settings_default_launcher));
        this.defaultLauncherPref.setVisibility((isDefaultLauncher ? View.GONE : View.VISIBLE));
        this.defaultLauncherPref.setOnClickListener(this);
        // The divider under the row follows the same visibility, so no stray line is left when the
        // row is hidden.
        this.findViewById(R.id.settings_default_launcher_line).setVisibility((isDefaultLauncher ?
                View.GONE : View.VISIBLE));

        this.wallpaperPref = ((GuopiPreference)this.findViewById(R.id.settings_wallpaper));
        this.wallpaperPref.setOnClickListener(this);
        // State is set before the check listener is attached, so this first setChecked cannot
        // reach WallpaperCheckListener; the notification, icon mask and theme rows follow the same
        // order.
        this.refreshWallpaperState();
        this.wallpaperPref.setOnCheckedChangeListener(new WallpaperCheckListener(this));
        this.notificationPref = ((GuopiPreference)this.findViewById(R.id.settings_notification));
        this.notificationPref.setOnClickListener(this);
        this.notificationPref.setChecked(this.isNotificationEnabled());
        this.notificationPref.setOnCheckedChangeListener(new NotificationCheckListener(this));

        this.iconMaskPref = ((GuopiPreference)this.findViewById(R.id.settings_iconmask));
        this.iconMaskPref.setOnClickListener(this);
        this.iconMaskPref.setChecked(true);
        this.iconMaskPref.setOnCheckedChangeListener(new IconMaskCheckListener(this));
        this.iconMaskPref.setOnClickListener(this);

        this.themePref = ((GuopiPreference)this.findViewById(R.id.settings_theme));
        this.themePref.setChecked(true);
        this.themePref.setOnCheckedChangeListener(new ThemeCheckListener(this));
        this.themePref.setOnClickListener(this);

        // The theme row is fully wired but hidden.
        this.themePref.setVisibility(View.GONE);
        this.findViewById(R.id.back).setOnClickListener(this);
        this.findViewById(R.id.settings_about).setOnClickListener(this);
        this.findViewById(R.id.settings_advanced).setOnClickListener(this);
        this.findViewById(R.id.settings_thanks).setOnClickListener(this);
        this.loadingView = ((LauncherLoadingView)this.findViewById(R.id.progress_view));
        this.loadingView.setBgColor(-939524096);
        this.doubleClickPref = ((GuopiPreference)this.findViewById(R.id.settings_double_click));
        this.doubleClickPref.setOnClickListener(this);
        CharSequence[] doubleClickEntries = this.getResources().getTextArray(R.array
                .double_click_action_array);
        // The summary comes from the same index the dropdown opens with, so both agree at start.
        this.selectedIndex = 0;
        doubleClickPref.setSummary(doubleClickEntries[selectedIndex].toString());
        // The same entries array goes to the listener, so its position indexes match the
        // dropdown's rows.
        this.doubleClickPref.showDropdown(R.array.double_click_action_array, selectedIndex,
                new DoubleClickItemListener(this, doubleClickEntries));
        this.showOffPref = ((GuopiPreference)this.findViewById(R.id.settings_show_off));
        // Hidden, and no check listener is attached to it here.
        showOffPref.setVisibility(View.GONE);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // Closes the wallpaper row's dropdown when the screen leaves the foreground.
        this.wallpaperPref.dismissDropdown();
    }

    protected void onResume() {
        super.onResume();
        // Clears the flag left by a default launcher click.
        if(this.defaultLauncherPending) {
            this.defaultLauncherPending = false;
        }
        this.refreshWallpaperState();
    }
}
