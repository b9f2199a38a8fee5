/*
 * A title bar that inflates a layout with a back control, a title, a right text button and
 * optional setting and more icons, and sets them up from styled attributes. Attribute indices are
 * the package constants below, except the title, which is read with a literal 0 equal to
 * TITLEBAR_TITLE_TEXT. The public setters change the inflated children afterwards, and most check
 * their view for null first. The title's left padding follows whether the back control shows,
 * using the two margin constants in dp.
 */
package com.obsadex.android.guopi.activities.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsadex.guopi.R;

/**
 * 自定义titlebar布局
 */
public class Titlebar extends LinearLayout {

    /**
     * title文字标题
     */
    private TextView titleView;

    /**
     * 返回键图标
     */
    private ImageView backIcon;

    /**
     * title bar
     */
    private LinearLayout titleBarLayout;

    /**
     * 右侧的文字按钮
     */
    private TextView rightButton;

    /**
     * 设置按钮
     */
    private LinearLayout settingLayout;

    /**
     * 更多菜单按钮
     */
    private LinearLayout moreLayout;

    /**
     * 设置按钮的图标
     */
    private ImageView settingImage;

    /**
     * Both constructors take an AttributeSet, so the bar is always built from layout attributes.
     */
    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs,
                    int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, UiStyleables.TITLEBAR, defStyle, 0);
        inflate(getContext(), R.layout.title_bar, this);
        this.titleView = ((TextView) findViewById(R.id.title));
        this.backIcon = ((ImageView) findViewById(R.id.back_icon));
        this.titleBarLayout = ((LinearLayout) findViewById(R.id.titlebar_layout));
        this.rightButton = ((TextView) findViewById(R.id.right_btn));
        this.settingLayout = ((LinearLayout) findViewById(R.id.setting));
        this.moreLayout = ((LinearLayout) findViewById(R.id.more));
        // An empty or missing title makes the title view INVISIBLE, so it still takes its space;
        // setTitle makes it visible again.
        String titleText = attributes.getString(0);
        if (!TextUtils.isEmpty(titleText)) {
            this.titleView.setText(titleText);
        } else {
            this.titleView.setVisibility(View.INVISIBLE);
        }
        // Falls back to the R.color.title_bar resource when the attribute is absent.
        int backgroundColor = attributes.getColor(TITLEBAR_BACKGROUND, context
                .getResources().getColor(R.color.title_bar));
        this.titleBarLayout.setBackgroundColor(backgroundColor);
        View backView = findViewById(R.id.back);
        boolean backDisabled = attributes.getBoolean(
                TITLEBAR_BACK_BUTTON_DISABLED, false);
        // Disabling hides the whole back container, not only its icon.
        int backVisibility = backDisabled ? View.GONE : View.VISIBLE;
        backView.setVisibility(backVisibility);
        // Example: with the back control the title gets 16 dp of left padding, without it 5 dp,
        // both converted by UiUtils.dpToPx.
        this.titleView.setPadding(
                UiUtils.dpToPx(context,
                        backDisabled ? TITLEBAR_WITH_OUT_BACK_LEFT_MARGIN
                                : TITLEBAR_HAS_BACK_LEFT_MARGIN), 0, 0, 0);
        int backIconRes = attributes.getResourceId(TITLEBAR_BACK_BUTTON_ICON, 0);
        if (backIconRes > 0)
            this.backIcon.setImageResource(backIconRes);
        String rightText = attributes.getString(TITLEBAR_RIGHT_BUTTON_TEXT);
        if (!TextUtils.isEmpty(rightText)) {
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButton.setText(rightText);
        } else {
            this.rightButton.setVisibility(View.GONE);
        }
        // settingImage is looked up only here, so it stays null unless this icon attribute is set.
        int settingIconRes = attributes.getResourceId(
                TITLEBAR_RIGHT_SETTING_BUTTON_ICON, 0);
        if (settingIconRes > 0) {
            this.settingLayout.setVisibility(View.VISIBLE);
            this.settingImage = (ImageView) findViewById(R.id.setting_img);
            this.settingImage.setImageResource(settingIconRes);
        }
        int moreIconRes = attributes.getResourceId(TITLEBAR_RIGHT_MORE_BUTTON_ICON,
                0);
        if (moreIconRes > 0) {
            this.moreLayout.setVisibility(View.VISIBLE);
            ImageView moreImage = (ImageView) findViewById(R.id.more_img);
            moreImage.setImageResource(moreIconRes);
        }
        attributes.recycle();
    }

    /**
     * Attribute index of the background colour.
     */
    static final int TITLEBAR_BACKGROUND = 1;

    /**
     *  左边返回按钮的图标
     */
    static final int TITLEBAR_BACK_BUTTON_ICON = 5;

    /**
     *  左边返回按钮禁用
     */
    static final int TITLEBAR_BACK_BUTTON_DISABLED = 6;
    /**
     * Title left padding in dp when the back control shows.
     */
    public static final int TITLEBAR_HAS_BACK_LEFT_MARGIN = 16;

    /**
     *  右侧的文字按钮
     */
    static final int TITLEBAR_RIGHT_BUTTON_TEXT = 2;

    /**
     *  右侧的更多按钮
     */
    static final int TITLEBAR_RIGHT_MORE_BUTTON_ICON = 4;

    /**
     *  右侧的设置按钮
     */
    static final int TITLEBAR_RIGHT_SETTING_BUTTON_ICON = 3;

    /**
     *  标题文字
     */
    static final int TITLEBAR_TITLE_TEXT = 0;

    /**
     * Title left padding in dp when there is no back control.
     */
    public static final int TITLEBAR_WITH_OUT_BACK_LEFT_MARGIN = 5;

    /**
     * 设置titlebar返回键图标
     */
    public void setBackIcon(int resId) {
        if (this.backIcon != null) {
            this.backIcon.setImageResource(resId);
        }
    }


    /**
     * 设置返回键图片的颜色
     */
    public void setBackIconColorFilter(int color) {
        if (this.backIcon != null) {
            this.backIcon.setColorFilter(color);
        }
    }

    /**
     * 设置返回键是否显示  显示为true
     */
    public void setBackIconVisible(boolean visible) {
        if (this.backIcon != null) {
            // Unlike the back-disabled attribute, this toggles only the icon and leaves the back
            // container in place, but it still moves the title padding to match.
            this.backIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            this.titleView.setPadding(UiUtils.dpToPx(getContext(),
                    visible ? TITLEBAR_HAS_BACK_LEFT_MARGIN
                            : TITLEBAR_WITH_OUT_BACK_LEFT_MARGIN), 0, 0, 0);
        }
    }

    /**
     * 设置titlebar背景色
     */
    public void setBackgroundColor(int color) {
        // Overrides View.setBackgroundColor to colour the inner bar layout instead of this view.
        // The null check covers calls made before the layout is inflated.
        if (this.titleBarLayout != null) {
            this.titleBarLayout.setBackgroundColor(color);
        }
    }

    /**
     * 设置更多是否可点击的
     */
    public void setMoreEnable(boolean enabled) {
        if (this.moreLayout != null) {
            // Only the enabled flag changes; visibility stays as the constructor set it.
            this.moreLayout.setEnabled(enabled);
        }
    }

    /**
     * 设置右侧设置按钮是否显示  显示为true
     */
    public void setRightSettingBtnVisible(boolean visible) {
        if (this.settingLayout != null) {
            this.settingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置设置是否可点击的
     */
    public void setSettingEnable(boolean enabled) {
        if (this.settingLayout != null) {
            this.settingLayout.setEnabled(enabled);
        }
    }

    /**
     * 设置是否是单行
     */
    public void setSingleLineFlag(boolean singleLine) {
        try {
            // Passing false does nothing, so single-line mode cannot be turned off here; any
            // exception is swallowed.
            if ((singleLine) && (this.titleView != null)) {
                this.titleView.setSingleLine(true);
                this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (this.titleView != null) {
            // Shows the title even if the missing attribute had left it invisible.
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
    }

    /**
     * 设置title的颜色
     */
    public void setTitleColor(int color) {
        if (this.titleView != null) {
            this.titleView.setTextColor(color);
        }
    }

    /**
     * 设置标题是否显示
     */
    public void setTitleVisible(int visible) {
        if (this.titleView != null) {
            // Takes a View visibility constant, not a boolean.
            this.titleView.setVisibility(visible);
        }
    }

    /**
     * 设置标题的对齐方式
     */
    public void setTitltGrivaty(int gravity) {
        try {
            if (this.titleView != null) {
                // Any exception from setGravity is swallowed.
                this.titleView.setGravity(gravity);
            }
        } catch (Exception e) {
        }
    }
}
