/*
 * A settings row that inflates a layout of icon, title, summary, divider, arrow, spinner and a
 * custom Switch, then sets each part up from styled attributes. Only the attribute constructor
 * inflates and wires the views. With the one-argument constructor every view field stays null,
 * which is why the public methods check switchView and summaryView first. A switch change goes
 * through internalCheckedListener into applyChecked, which asks an optional PreferenceChecker and
 * only then tells the outside listener. The checker comes either from a class name in the
 * attribute at index 2, loaded by reflection, or from setOnPreferenceChecker.
 */
package com.obsadex.android.guopi.activities.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsadex.guopi.R;

import java.lang.reflect.InvocationTargetException;

/**
 * 自定义的GuopiPreference
 */
public class GuopiPreference extends LinearLayout {

    /** 分割线 */
    private View dividerView;

    /** 右侧的箭头 */
    private ImageView rightArrowView;

    /** 列表项的下拉框提供者 */
    private PreferenceDropdown dropdown;

    /** 列表项左侧的图片view */
    private ImageView iconView;

    /** 列表项的checker */
    private PreferenceChecker preferenceChecker;

    /** 列表项的标题 */
    private TextView titleView;

    /** 列表项的开关 */
    Switch switchView;

    /**
     * Made visible by showDropdown; nothing in this class hides it again.
     */
    private View spinnerView;

    /** 列表项的摘要 */
    private TextView summaryView;

    /**
     * Outside listener, called by internalCheckedListener only after applyChecked accepts the new
     * state.
     */
    CompoundButton.OnCheckedChangeListener checkedListener;

    /** 开关状态改变时先经过checker校验，通过后再通知外部监听器 */
    private final CompoundButton.OnCheckedChangeListener internalCheckedListener;

    public GuopiPreference(Context context) {
        super(context);
        // Nothing is inflated here, so every view field and the internal listener stay null.
        this.internalCheckedListener = null;
    }

    public GuopiPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs whenever the switch's checked state really changes, whether from a tap, a drag or
        // setChecked. A rejected change is flipped back inside applyChecked, and the outside
        // listener is not told.
        this.internalCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if ((applyChecked(checked)) && (checkedListener != null))
                    checkedListener.onCheckedChanged(button, checked);
            }
        };
        // Attributes are read by index from UiStyleables.PREFERENCE. The array is recycled at the
        // end of the constructor, so every read must come before that.
        TypedArray attributes = context.obtainStyledAttributes(attrs, UiStyleables.PREFERENCE);
        inflate(context, R.layout.preference, this);
        this.titleView = ((TextView) findViewById(R.id.title));
        this.summaryView = ((TextView) findViewById(R.id.summary));
        this.switchView = ((Switch) findViewById(R.id.switch1));
        this.rightArrowView = ((ImageView) findViewById(R.id.right_arrow));
        this.iconView = ((ImageView) findViewById(R.id.icon));
        this.dividerView = findViewById(R.id.divider);
        this.spinnerView = findViewById(R.id.spinner);
        // A default of 0 means the attribute is absent, so the layout's own title text stays.
        int titleRes = attributes.getResourceId(1, 0);
        if (titleRes > 0)
            this.titleView.setText(titleRes);
        int titleColor = attributes.getColor(3, 0);
        if (titleColor != 0)
            this.titleView.setTextColor(titleColor);
        int summaryRes = attributes.getResourceId(4, 0);
        if (summaryRes > 0) {
            // The summary becomes visible only when a summary resource is given.
            this.summaryView.setVisibility(0);
            this.summaryView.setText(summaryRes);
        }
        int summaryColor = attributes.getColor(5, 0);
        if (summaryColor != 0)
            this.summaryView.setTextColor(summaryColor);
        boolean showSwitch = attributes.getBoolean(6, false);
        if (showSwitch)
            this.switchView.setVisibility(0);
        else
            this.switchView.setVisibility(View.GONE);
        this.switchView.setOnCheckedChangeListener(this.internalCheckedListener);
        this.switchView.setOnClickListener(new SwitchClickListener(this));
        // The divider shows unless the boolean attribute at index 8 is true.
        this.dividerView.setVisibility(!attributes.getBoolean(8, false) ? View.VISIBLE : View.GONE);
        Drawable iconDrawable = attributes.getDrawable(0);
        if (iconDrawable != null) {
            this.iconView.setVisibility(View.VISIBLE);
            this.iconView.setImageDrawable(iconDrawable);
        }
        // A checker class is loaded only when the switch is shown and the view is not in the
        // layout editor. It needs a public no-argument constructor and must implement
        // PreferenceChecker. If loading, casting or constructing it throws one of the caught
        // exceptions, the row just has no checker.
        if ((showSwitch) && (!isInEditMode())) {
            String checkerClassName = attributes.getNonResourceString(2);
            if (!TextUtils.isEmpty(checkerClassName))
                try {
                    setOnPreferenceChecker((PreferenceChecker) getClass().getClassLoader().loadClass(checkerClassName).getConstructor(new Class[0]).newInstance(new Object[0]));
                } catch (ClassNotFoundException e) {

                } catch (ClassCastException e) {

                } catch (NoSuchMethodException e) {

                } catch (InvocationTargetException e) {

                } catch (InstantiationException e) {

                } catch (IllegalAccessException e) {
                }
        }
        Drawable arrowDrawable = attributes.getDrawable(7);
        if (arrowDrawable != null) {
            this.rightArrowView.setVisibility(View.VISIBLE);
            this.rightArrowView.setImageDrawable(arrowDrawable);
        }
        attributes.recycle();
    }

    /**
     * 显示下拉框
     */
    public void showDropdown(int arrayRes, int selectedIndex,
                             AdapterView.OnItemClickListener listener) {
        // Each call builds a new PreferenceDropdown and overwrites the field, so dismissDropdown
        // acts only on the one stored last.
        this.dropdown = new PreferenceDropdown(getContext(), arrayRes, selectedIndex, listener);
        this.spinnerView.setVisibility(View.VISIBLE);
    }

    public boolean isSwitchChecked() {
        if (this.switchView != null)
            return this.switchView.isChecked();
        return false;
    }

    /**
     * Returns true when the state is accepted. If a checker rejects the value, the switch is set
     * to the opposite value and false is returned; with no checker the value is accepted. Example:
     * the checker refuses true, so the switch goes to false and the outside listener stays silent.
     * Setting the switch fires internalCheckedListener when the state really changes, so a call
     * from setChecked can run the checker a second time through that listener.
     */
    protected boolean applyChecked(boolean checked) {
        boolean applied = false;
        if ((this.switchView != null) && (this.preferenceChecker != null)
                && (!this.preferenceChecker.check(getContext(), checked))) {
            switchView.setChecked(!checked);
            return applied;
        }
        if (this.switchView != null)
            switchView.setChecked(checked);
        applied = true;
        return applied;
    }

    /**
     * 关闭下拉框
     */
    public void dismissDropdown() {
        if (this.dropdown != null)
            this.dropdown.dismiss();
    }

    public Switch getSwitch() {
        return this.switchView;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any open dropdown is dismissed when the row leaves the window.
        dismissDropdown();
    }

    public void setChecked(boolean checked) {
        // Goes through the checker, so a rejected value leaves the switch in the opposite state;
        // the boolean result is dropped.
        applyChecked(checked);
    }

    public void setEnabled(boolean enabled) {
        // Passes the flag on to the switch, whose touch handling checks isEnabled before starting
        // or committing a drag.
        super.setEnabled(enabled);
        if (this.switchView != null)
            this.switchView.setEnabled(enabled);
    }

    /**
     * 设置列表项里开关状态改变时的监听器
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Replaces any earlier listener; null stops the notifications.
        this.checkedListener =  listener;
    }

    /**
     * 设置列表项的checker
     */
    public void setOnPreferenceChecker(PreferenceChecker checker) {
        this.preferenceChecker = checker;
    }

    public void setSummary(int resId) {
        // A resId of 0 or less, and an empty string in the overload below, is ignored rather than
        // clearing or hiding the summary.
        if ((this.summaryView != null) && (resId > 0)) {
            this.summaryView.setVisibility(View.VISIBLE);
            this.summaryView.setText(resId);
        }
    }

    public void setSummary(String summary) {
        if ((this.summaryView != null) && (!TextUtils.isEmpty(summary))) {
            this.summaryView.setVisibility(View.VISIBLE);
            this.summaryView.setText(summary);
        }
    }
}
