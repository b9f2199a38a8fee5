/*
 * Extends the preload scroll listener to refresh the fragment's publish time and to update the
 * collection title when the first visible row changes. It also tints the tab with the top group's
 * color, blending toward the next group's color as the next row rises into place.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.view.View;
import android.widget.AbsListView;

import com.obsadex.android.guopi.themes.wallpaper.page.WallpaperOnlineFragment;

public class ThemeListScrollListener extends ScrollPreloadListener {
    final WallpaperOnlineFragment page;
    /**
     * Starts at -1 so that the first scroll with visible items always sets the title.
     */
    private int lastPosition;

    public ThemeListScrollListener(WallpaperOnlineFragment wallpaperonlinefragment,
            ImageGridAdapter imagegridadapter) {
        super(wallpaperonlinefragment, imagegridadapter);
        page = wallpaperonlinefragment;
        lastPosition = -1;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        super.onScroll(abslistview, i, j, k);
        ThemeGroup view;
        ThemeGroup themegroup;
        ThemeGroup themegroup1;
        View view1;
        View view2;
        Integer integer;
        Integer integer1;
        float f;
        // j is the visible item count; with nothing visible there is no row to take a color from.
        if (j == 0)
            return;
        WallpaperOnlineFragment.refreshPublishTime(page);
        if (lastPosition != i) {
            lastPosition = i;
            view = (ThemeGroup) WallpaperOnlineFragment.getAdapter(page)
                    .getItemAt(i);
            WallpaperOnlineFragment.setCollectionTitle(page, i, view);
        }
        themegroup = (ThemeGroup) WallpaperOnlineFragment
                .getAdapter(page).getItemAt(lastPosition);
        themegroup1 = (ThemeGroup) WallpaperOnlineFragment
                .getAdapter(page).getItemAt(lastPosition + 1);
        // Rows are looked up by a view id equal to their adapter position.
        view1 = WallpaperOnlineFragment.getListView(page).findViewById(
                lastPosition);
        view2 = WallpaperOnlineFragment.getListView(page)
                .findViewById(lastPosition + 1);
        if (themegroup == null)
            integer = null;
        else
            integer = themegroup
                    .getColor2(WallpaperOnlineFragment.getContext(page));
        if (themegroup1 == null)
            integer1 = null;
        else
            integer1 = themegroup1
                    .getColor2(WallpaperOnlineFragment.getContext(page));
        // Without both colors and both measured rows, the first group's color is used alone, or
        // the first tab is selected when that color is missing too.
        if (integer != null && integer1 != null && view1 != null
                && view2 != null && view1.getMeasuredHeight() != 0) {
            // f is how far the next row has moved across the first row's height plus the divider.
            // Example: height 200, divider 2 and a next-row top of 102 give (202 - 102) / 200 =
            // 0.5; the clamp keeps f between 0 and 1.
            f = (1.0F * (float) (view1.getMeasuredHeight() + WallpaperOnlineFragment
                    .getListView(page).getDividerHeight()) - (float) view2
                    .getTop())
                    / (1.0F * (float) view1.getMeasuredHeight());
            if (f < 0.0F)
                f = 0.0F;
            else if (f > 1.0F)
                f = 1.0F;
            WallpaperOnlineFragment.selectTab(page, WallpaperOnlineFragment
                    .blendColor(page, integer.intValue(), integer1.intValue(),
                            f));
        } else if (integer != null)
            WallpaperOnlineFragment.selectTab(page, integer.intValue());
        else
            WallpaperOnlineFragment.selectFirstTabStatic(page);
    }
}
