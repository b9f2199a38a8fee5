/*
 * Theme store screen: a TabActivity whose tab hosts an activity, with a colored title bar that
 * follows the selected tab. onCreate builds the title bar, then the tabs, then applies the ROUTE
 * extra. onNewIntent applies ROUTE again when the instance is reused.
 */
package com.obsadex.android.guopi.themes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obsadex.android.guopi.themes.base.ui.TabItemView;
import com.obsadex.android.guopi.themes.wallpaper.base.DisplayUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.FeatureSwitch;
import com.obsadex.android.guopi.themes.wallpaper.base.ReportDispatcher;
import com.obsadex.android.guopi.themes.wallpaper.base.TaskHolder;
import com.obsadex.android.guopi.themes.wallpaper.base.WindowUtils;
import com.obsadex.android.guopi.themes.wallpaper.page.WallpaperStoreActivity;
import com.obsadex.guopi.R;

public class ThemesStore extends SkinTabActivity implements View.OnClickListener {

    /**
     * Indexed by tab position. createTabView fills a slot, and every other method that reads a
     * slot needs it filled first.
     */
    private final TabItemView[] tabItems = new TabItemView[4];

    private TabWidget tabWidget;

    TabHost tabHost;

    private RelativeLayout titleBar;

    private ViewSwitcher switcher;

    /**
     * Stays -1 until setupTabs runs. It is package-visible so TabChangeListener can update it.
     */
    int selectedTab = -1;

    private TextView titleButton;

    private TextView titleText;

	private View createTabView(int action, int tag, int theme_menu_item, int theme_menu_item_selected, String tabLabel) {
        TabItemView tabView = (TabItemView) getLayoutInflater().inflate(
                R.layout.theme_tab_activity_tab_item, null);
        tabItems[action] = tabView;
        tabView.setContent(theme_menu_item, theme_menu_item_selected, tabLabel);
        return tabView;
    }

    private void selectRoute() {
    	int route;
    	route = this.getIntent().getIntExtra("ROUTE", -1);
        // setCurrentTab does not fire TabChangeListener for a missing route or for the tab that is
        // already current, so the FeatureSwitch key is called here in that case. For example,
        // ROUTE 0 while tab 0 is current calls the key for 0 directly, and the default -1 calls no
        // key.
        if (route < 0 || route == tabHost.getCurrentTab()) {
            if (route == 0) {
            	FeatureSwitch.isEnabled("J3", true);
            } else if (route == 1) {
            	FeatureSwitch.isEnabled("J5", true);
            } else if (route == 2) {
            	FeatureSwitch.isEnabled("J4", true);
            } else if (route == 3) {
            	FeatureSwitch.isEnabled("J6", true);
            }
        } else {
            tabHost.setCurrentTab(route);
        }
    }

    /**
     * The state change is never animated. For a selection, it also copies the tab text to the
     * title and paints the title bar in the tab's theme color.
     */
    final void updateTab(int tab, boolean selected) {
        tabItems[tab].setSelectedState(selected, tabItems[tab].getThemeColor(), false);
        if (selected) {
            titleText.setText(tabItems[tab].getText());
            applyThemeColor(tabItems[tab].getThemeColor(), false);
        }
    }

    private void initTitleBar() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar));

        switcher = (ViewSwitcher) LayoutInflater.from(this).inflate(
                R.layout.theme_background_switcher, titleBar, false);

        // Index 0 draws the switcher before the other children, so it sits behind the title and
        // the button.
        titleBar.addView(switcher, 0);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setCompoundDrawables(null, null, null, null);

        titleButton = (TextView) findViewById(R.id.title_btn);
        titleButton.setText(R.string.local);
        titleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_icon_local,
                0, 0, 0);
        titleButton.setVisibility(View.VISIBLE);
        titleButton.setOnClickListener(this);
    }

    private void applyThemeColor(int color, boolean animate) {
        // When animate is true, the hidden child is recolored and showNext brings it in, so any
        // switcher animation plays from the old color to the new one. Otherwise the visible child
        // is recolored in place.
        if (animate) {
            switcher.getNextView().setBackgroundColor(color);
            switcher.showNext();
        } else {
            switcher.getCurrentView().setBackgroundColor(color);
        }
        titleBar.setBackgroundColor(color);
    }

    private void setupTabs() {

        Intent intent;
        View tabView;

        // Wallpapers
        intent = new Intent();
        intent.setClass(this, WallpaperStoreActivity.class);
        tabView = createTabView(0, 0, R.drawable.theme_menu_wallpaper,
                R.drawable.theme_menu_wallpaper_selected,
                getString(R.string.online_themetype_wallpaper));
        tabHost.addTab(tabHost
                .newTabSpec(String.valueOf(2))
                .setIndicator(tabView).setContent(intent));

        // The first tab is selected directly, before the listener is attached, so
        // TabChangeListener does not run for it.
        selectedTab = 0;
        updateTab(selectedTab, true);

        tabHost.setOnTabChangedListener(new TabChangeListener(this));
    }

    /**
     * The skin color is always stored, but it is repainted only when this tab is the selected one.
     */
    public void setTabSkinColor(int tab, int color, boolean animate) {
        tabItems[tab].setSkinColor(color);
        if (tab == selectedTab) {
            tabItems[tab].setSelectedState(true, tabItems[tab].getThemeColor(),
                    animate);
            applyThemeColor(tabItems[tab].getThemeColor(), animate);
        }
    }

    public void refreshTab(int tab, boolean animate) {
        tabItems[tab].loadThemeColor();
        if (tab == selectedTab) {
            tabItems[tab].setSelectedState(true, tabItems[tab].getThemeColor(),
                    animate);
            applyThemeColor(tabItems[tab].getThemeColor(), animate);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == titleButton) {
            Intent intent = new Intent(this, LocalThemes.class);
            // The value is the current tab minus one, so tab 0 sends -1.
            intent.putExtra("ROUTE",tabHost.getCurrentTab() - 1);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportDispatcher.startSession(this);
        FeatureSwitch.isEnabled("JD", true);

        WindowUtils.enableHardwareAcceleration(getWindow());

        TaskHolder.cancelTask();

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.theme_tab_activity_layout);
        initTitleBar();
        tabHost = getTabHost();
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);

        // Scales 62 against a short side of 1080. For example, a short side of 720 gives 62 * 720
        // / 1080 = 41.3, which the cast truncates to 41.
        int width = (int) (62.0F * DisplayUtils.getShortSide(this) / 1080.0F);
        tabWidget.setPadding(width, 0, width, 0);

        tabWidget.setVisibility(View.GONE);

        setupTabs();
        // Must run after setupTabs, because it compares ROUTE with the current tab and uses the
        // listener.
        selectRoute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReportDispatcher.endSession(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FeatureSwitch.isEnabled("JD", true);
        // Without setIntent, selectRoute would read the ROUTE extra from the first launch instead
        // of this intent.
        setIntent(intent);
        selectRoute();
    }

}
