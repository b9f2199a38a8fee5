/*
 * Draws a widget's frame: a BorderView body, a WidgetTitleView title and a CornerGripView in the
 * bottom-right corner, all created INVISIBLE. setWidget takes colour, icon, title and bar
 * visibility from the widget's manifest. applyFade then fades the three views together, and
 * release tears them down. Sizes come from static fields shared by every instance.
 */
package com.obsadex.android.guopi.appwidget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.home.appwidget.BorderView;
import com.obsadex.android.guopi.widgets.WidgetSettings;
import com.obsadex.guopi.R;

public class TitleBarView extends FrameLayout {
    /**
     * Shared by every title bar: it is the height of the title row in onLayout and the grid's
     * offset in AppLauncherWidget.
     */
    public static int titleBarBottom;
    public static int titleBarHeight;
    /**
     * Side length of the square corner grip.
     */
    public static int titleBarPadding;
    protected BorderView bodyView;
    protected CornerGripView iconView;
    private WidgetEventListener listener;
    private WidgetSettings settings;
    protected WidgetTitleView titleView;
    private WidgetLayout widget;

    public TitleBarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.bodyView = new BorderView(getContext());
        this.bodyView.setVisibility(INVISIBLE);
        addView(this.bodyView);
        this.titleView = new WidgetTitleView(getContext());
        this.titleView.setVisibility(INVISIBLE);
        addView(this.titleView);
        this.iconView = new CornerGripView(getContext());
        this.iconView.setVisibility(INVISIBLE);
        addView(this.iconView);
    }

    /**
     * Detaches the children and drops all references. Because titleView becomes null, setTitle,
     * the animate calls and the title metric getters must not be used afterwards.
     */
    public void release() {
        removeAllViews();
        this.listener = null;
        this.widget = null;
        this.settings = null;
        if (this.titleView != null) {
            this.titleView.clear();
            this.titleView = null;
        }
    }

    /**
     * f is applied as the alpha of each view. Each view is made VISIBLE for any f above 0 and
     * INVISIBLE at exactly 0. The title is faded only when settings exist and the manifest hides
     * the bar; a visible bar keeps the title as setWidget left it.
     */
    public void applyFade(float f) {
        if (!(this.settings == null || this.settings.titleBarVisible)) {
            if (f > 0.0f && titleView.getVisibility() == INVISIBLE) {
                titleView.setVisibility(VISIBLE);
            } else if (f == 0.0f && titleView.getVisibility() == VISIBLE) {
                titleView.setVisibility(INVISIBLE);
            }
            titleView.setAlpha(f);
        }
        if (bodyView.getVisibility() != VISIBLE && f > 0.0f) {
            bodyView.setVisibility(VISIBLE);
        } else if (bodyView.getVisibility() != INVISIBLE && f == 0.0f) {
            bodyView.setVisibility(INVISIBLE);
        }
        bodyView.setAlpha(f);
        if (iconView.getVisibility() != VISIBLE && f > 0.0f) {
            iconView.setVisibility(VISIBLE);
        } else if (iconView.getVisibility() != INVISIBLE && f == 0.0f) {
            iconView.setVisibility(INVISIBLE);
        }
        iconView.setAlpha(f);
    }

    /**
     * Only the title fades; the body and the grip are left unchanged.
     */
    public void animateIn(long j) {
        titleView.fadeIn(j);
    }

    public void onShown() {

    }

    public void animateOut(long j) {
        titleView.fadeOut(j);

    }

    public void onHidden() {
    }

    public int getTitleBarHorizontalPadding() {
        return titleView.getHorizontalPadding();
    }

    public int getTitleBarIconSize() {
        return titleView.getIconSize();
    }

    public float getTitleBarTextSize() {
        return titleView.getTextSize();
    }

    public float getTitleBarTextWidth() {
        return titleView.getTextWidth();
    }

    /**
     * The title covers the top titleBarBottom pixels and the body the whole area. The grip is a
     * titleBarPadding square in the corner; e.g. a 200 by 300 bar with padding 20 puts it at
     * (180,280)-(200,300).
     */
    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        int i5 = i3 - i;
        int i6 = i4 - i2;
        titleView.layout(0, 0, i5, titleBarBottom);
        bodyView.layout(0, 0, i5, i6);
        iconView.layout(i5 - titleBarPadding, i6 - titleBarPadding, i5, i6);
    }

    /**
     * Returning false leaves every touch to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction() & 0xff;
        return false;
    }

    public void setListener(WidgetEventListener widgetEventListener) {
        this.listener = widgetEventListener;
    }

    public void setTitle(String str) {
        this.titleView.setTitle(str);
    }

    /**
     * With a null manifest only the widget reference is kept. An AppWidgetItemView gets a fixed
     * icon instead of the manifest's. A non-empty widget title wins over the manifest title, and
     * either is shown upper-cased; if both are empty, the text is left unchanged.
     */
    public void setWidget(WidgetLayout widgetLayout) {
        this.widget = widgetLayout;
        this.settings = this.widget.getWidgetManifest();
        if (this.settings != null) {
            this.titleView.setColour(this.settings.color);
            if (this.widget instanceof AppWidgetItemView) {
                this.titleView.setIcon(ResourceUtils.getBitmap(R.drawable.android_icon));
            } else {
                this.titleView.setIcon(this.settings.icon);
            }
            if (this.widget.getTitle() == null || this.widget.getTitle().length() <= 0) {
                if (!(this.settings.title == null || this.settings.title.length() <= 0)) {
                    this.titleView.setTitle(this.settings.title.toUpperCase());
                }
            } else {
                this.titleView.setTitle(this.widget.getTitle().toUpperCase());
            }
            if (this.settings.titleBarVisible) {
                this.titleView.setVisibility(VISIBLE);
            } else {
                this.titleView.setVisibility(INVISIBLE);
            }
            this.bodyView.setColour(this.settings.color);
            this.bodyView.setBarVisible(this.settings.titleBarVisible);
            this.iconView.setColour(this.settings.color);
        }
    }
}
