/*
 * Tab strip with a sliding indicator under equal-width text tabs. setTabs rebuilds the tabs from a
 * list of titles, sizes the indicator to one tab and selects the first tab; setSelectedTab moves
 * the selected state and setIndicatorOffset slides the indicator. Tab clicks go through one shared
 * FragmentTabClickListener to a PageChangeListener, and the click itself does not change the
 * selection. Both child views are found in onFinishInflate, so every other method needs inflation
 * to have finished.
 */
package com.obsadex.android.guopi.themes.base.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.wallpaper.base.DisplayUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.PageChangeListener;
import com.obsadex.guopi.R;

import java.util.List;

public class FragmentIndicator extends RelativeLayout {

    /**
     * Package-visible so the click listener can map a clicked view to its tab index.
     */
    LinearLayout tabContainer;
    private View currentIndicator;
    /**
     * -1 means no tab is selected; setTabs resets it so that the new first tab is selected.
     */
    private int selectedIndex = -1;

    public FragmentIndicator(Context context) {
        super(context);
    }

    public FragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorOffset(float positionOffset) {
        // The offset is in tab widths: with 120 px tabs, 1.5 moves the indicator 180 px, and the
        // zero duration applies it at once.
        ObjectAnimator.ofFloat(currentIndicator, "translationX",
            positionOffset * currentIndicator.getLayoutParams().width).setDuration(0).start();
    }

    public void setSelectedTab(int position) {
        // Out-of-range positions and the already selected position are ignored, so repeated calls
        // don't toggle the state.
        if (position >= 0 && position < tabContainer.getChildCount() && position != selectedIndex) {
            if (selectedIndex >= 0) {
                tabContainer.getChildAt(selectedIndex).setSelected(false);
            }
            tabContainer.getChildAt(position).setSelected(true);
            selectedIndex = position;
        }
    }

    public void setTabs(PageChangeListener listener, List<?> tabs) {
        tabContainer.removeAllViews();
        selectedIndex = -1;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        FragmentTabClickListener clickListener = new FragmentTabClickListener(this, listener);
        for (Object tabObj : tabs) {
            TextView tabView = (TextView) inflater.inflate(R.layout.theme_tab_fragment_activity_tab_item, tabContainer, false);
            tabView.setText((CharSequence) tabObj);
            tabView.setOnClickListener(clickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tabContainer.addView(tabView, params);
        }
        // Width is based on the screen's short side, not on this view's width: 1080 / 4 tabs = 270
        // px.
        final int width = DisplayUtils.getShortSide(getContext()) / tabs.size();
        currentIndicator.getLayoutParams().width = width;
        setSelectedTab(0);
        setIndicatorOffset(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tabContainer = (LinearLayout) findViewById(R.id.tabs);
        currentIndicator = findViewById(R.id.current);
    }
}
