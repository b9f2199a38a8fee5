/*
 * A loading overlay that inflates a layout holding a LoadingShadeCircleView, a background view and
 * a loading text. Attaching fades the background in. Detaching clears that fade, hides the
 * background, stops the circle's redraw loop and sets the whole view to GONE. The setters change
 * the background colour and the loading text.
 */
package com.obsadex.android.guopi.activities.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obsadex.guopi.R;

/**
 *  加载提示的背景view
 */
public class LauncherLoadingView extends FrameLayout {

    /**
     *  背景圈图片view
     */
    private LoadingShadeCircleView shadeCircle;

    /**
     *  背景的图片View
     */
    private View shadeBackground;
    public LauncherLoadingView(Context context) {
        super(context);
        initViews();
    }

    public LauncherLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     *  初始化
     */
    private void initViews() {
        inflate(getContext(), R.layout.launcher_loading_view, this);
        this.shadeCircle = ((LoadingShadeCircleView)findViewById(R.id.imageView_logo_bg));
        this.shadeBackground = findViewById(R.id.imageView_shade_bg);
    }

    /**
     *  隐藏本view
     */
    public void hide() {
        // This only stops the circle's loop; the circle restarts it by itself the next time it is
        // attached.
        this.shadeCircle.stopAnimation();
        setVisibility(View.GONE);
    }

    public void fadeIn() {
        // Goes from fully transparent to opaque over 1000 ms, and fill-after keeps the final
        // opacity once the animation ends.
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(1000L);
        animation.setFillAfter(true);
        this.shadeBackground.startAnimation(animation);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fadeIn();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.shadeBackground.clearAnimation();
        // onAttachedToWindow restores none of this, so a view that is detached and attached again
        // stays GONE until its visibility is set back.
        this.shadeBackground.setVisibility(View.GONE);
        hide();
    }

    /**
     *  设置背景颜色
     */
    public void setBgColor(int color) {
        this.shadeBackground.setBackgroundColor(color);
    }

    /**
     *  设置view里面的 文本
     */
    public void setLoadingText(int resId) {
        ((TextView)findViewById(R.id.textView_loading_text)).setText(resId);
    }

    /**
     *  设置view里面的 文本
     */
    public void setLoadingText(CharSequence text) {
        ((TextView)findViewById(R.id.textView_loading_text)).setText(text);
    }
}
