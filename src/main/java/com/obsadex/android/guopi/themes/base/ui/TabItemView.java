/*
 * Bottom-tab cell with an icon, a label and a two-child background switcher. setContent stores the
 * plain and the selected icon resources and shows the plain one. setSelectedState swaps the icon,
 * the text colour and the background, optionally animating through the switcher. The theme colour
 * field is read from resources after inflation and can be replaced by setSkinColor, but
 * setSelectedState uses the colour passed to it.
 */
package com.obsadex.android.guopi.themes.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obsadex.guopi.R;

public class TabItemView extends RelativeLayout {
    private int unselectedIcon;
    private ImageView icon;
    private int selectedIcon;
    private TextView label;
    private int themeColor;
    private ViewSwitcher backgroundSwitcher;

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadThemeColor() {
        themeColor = getResources().getColor(
            R.color.theme_default_skin_color);
    }

    public void setContent(int iconId, int iconIdSelected, String text) {
        this.selectedIcon = iconIdSelected;
        this.unselectedIcon = iconId;

        icon.setImageResource(this.unselectedIcon);
        label.setText(text);
        // Unselected text is opaque dark grey; selected text is opaque white.
        label.setTextColor(0xff454545);
    }

    public void setSelectedState(boolean isSelected, int themeColor, boolean isAnimated) {
        icon.setImageResource(isSelected ? selectedIcon : unselectedIcon);
        label.setTextColor(isSelected ? 0xffffffff : 0xff454545);

        if (isAnimated) {
            // The hidden child is painted first and the switcher then flips to it, so its
            // animation runs from the old background to the new one.
            backgroundSwitcher.getNextView().setBackgroundColor(
                !isSelected ? 0x00000000 : themeColor);
            backgroundSwitcher.showNext();
        } else {
            // Without animation, the visible child is repainted in place; unselected means fully
            // transparent.
            backgroundSwitcher.getCurrentView().setBackgroundColor(
                isSelected ? themeColor : 0x00000000);
        }
    }

    public CharSequence getText() {
        return label.getText();
    }

    public int getThemeColor() {
        return themeColor;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        backgroundSwitcher = (ViewSwitcher) findViewById(R.id.bg_panel);
        icon = (ImageView) findViewById(R.id.img);
        label = (TextView) findViewById(R.id.text);
        loadThemeColor();
    }

    public void setSkinColor(int skinColor) {
        this.themeColor = skinColor;
    }
}
