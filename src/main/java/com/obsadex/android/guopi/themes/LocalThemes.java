/*
 * Local themes screen built on a tab fragment activity that has a single wallpaper page. initViews
 * sets up a title bar whose button opens ThemesStore, and a reporting session runs from onCreate
 * to onDestroy.
 */
package com.obsadex.android.guopi.themes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.base.activity.TabFragmentActivity;
import com.obsadex.android.guopi.themes.wallpaper.base.FragmentSpec;
import com.obsadex.android.guopi.themes.wallpaper.base.ReportDispatcher;
import com.obsadex.android.guopi.themes.wallpaper.page.LocalWallpaperFragment;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.List;

public class LocalThemes extends TabFragmentActivity implements View.OnClickListener {

    private TextView titleButton;
    private TextView titleText;

    /**
     * This needs the inflated layout, which is why initViews calls it after super.initViews. The
     * title's compound drawables are cleared, and the button gets its icon in the left slot.
     */
    private void handleRouteIntent() {
        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setCompoundDrawables(null, null, null, null);
        titleText.setText(R.string.local);

        titleButton = (TextView) findViewById(R.id.title_btn);
        titleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_icon_online, 0, 0, 0);
        titleButton.setText(R.string.online);
        titleButton.setVisibility(View.VISIBLE);
        titleButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        handleRouteIntent();
    }

    @Override
    protected List createTabs() {
        // Each FragmentSpec gives a tab label and the fragment class for that page. Only the
        // wallpaper page is added, at index 0.
        List fragments = new ArrayList();

        // Wallpaper
        fragments.add(new FragmentSpec(getString(R.string.online_themetype_wallpaper),
                LocalWallpaperFragment.class));

        return fragments;
    }

    @Override
    public void onClick(View view) {
        if (view == titleButton) {
            Intent intent = new Intent(this, ThemesStore.class);
            // The page index is raised by one for the store's ROUTE extra. Page 0 sends 1, and
            // ThemesStore.selectRoute then calls setCurrentTab(1) because its current tab is 0.
            intent.putExtra("ROUTE", pager.getCurrentItem() + 1);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportDispatcher.startSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReportDispatcher.endSession(this);
    }

}
