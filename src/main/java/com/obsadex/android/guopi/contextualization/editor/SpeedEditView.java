/*
 * Editor for rules whose condition is named "speed", hosting a ScheduleView under the title. The
 * speed range is kept in the LegacyScheduleRule's start-hour and start-minute fields: loading
 * passes those two values to the view as the selected speeds, and save stores the view's lower and
 * upper limits back through setStartTime. Save then writes the trigger into the selected RuleEntry
 * and runs the base commit and navigation. Activation changes are forwarded to the view as its
 * repeating flag.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.schedule.ScheduleView;
import com.obsadex.android.guopi.model.LegacyScheduleRule;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.guopi.R;

public class SpeedEditView extends ContextEditView
{
    private ScheduleView speedEditor;
    /**
     * Fetched once when the class loads, using the application context.
     */
    private static final String addSpeedTitle = ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_schedule_add_speed);

    public SpeedEditView(Context ctx) {
        super(ctx);
        setTitle(addSpeedTitle);
    }

    /**
     * Null unless the selected rule's condition is named "speed", and the trigger is then cast to
     * LegacyScheduleRule.
     */
    private LegacyScheduleRule getRuleDataSpeed() {
        RuleEntry r = getSelectedRule();
        if ((r != null) && (r.isConditionNamed("speed")))
        {
            LegacyScheduleRule res = (LegacyScheduleRule)r.getTrigger();
            return res;
        }

        return null;
    }

    private void loadFromRule()
    {
        LegacyScheduleRule r = getRuleDataSpeed();
        if ((r != null) && (this.speedEditor != null) && (!r.isUnset()))
        {
            // The lower speed is read from the start-hour field and the upper from the
            // start-minute field; for example stored 20 and 60 select the 20 to 60 range.
            this.speedEditor.setSelectedSpeeds(r.getStartHour(), r.getStartMinute());
        }
    }

    @Override
    protected void save() {
        LegacyScheduleRule r = getRuleDataSpeed();
        if (r != null) {
            // The lower limit goes into the hour slot and the upper into the minute slot, the same
            // mapping loadFromRule reads back.
            r.setStartTime(this.speedEditor.getUILowerLimit(), this.speedEditor.getUIUpperLimit());

            r.writeTo(getSelectedRule());
        }
        // The base save runs even when there is no speed rule, so it still commits and returns to
        // the rules list.
        super.save();
    }

    @Override
    protected void onRuleChanged()
    {
        RuleEntry r = getSelectedRule();
        String title = addSpeedTitle;
        // A new rule without a condition keeps the add-speed title; otherwise the edit prefix and
        // the rule title are shown.
        if ((r != null) && (!r.hasNoCondition()))
        {
            String editStr = ResourceUtils.getString(getContext(), R.string.context_edit_title);
            title = editStr + " " + getSelectedRule().getTitle();
        }
        setTitle(title);
        loadFromRule();
    }

    @Override
    protected void onViewActivatedChanged() {
        // The activation flag sets the view's repeating state, and this first runs from the base
        // constructor after createViews.
        this.speedEditor.setRepeating(getViewActivated());
    }

    @Override
    protected void createViews()
    {
        super.createViews();

        this.speedEditor = new ScheduleView(getContext());
        this.speedEditor.setLayoutParams(LayoutParamsFactory.matchParams());
        addView(this.speedEditor);

        loadFromRule();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.speedEditor != null) {
            // The view is cleared before the reference is dropped.
            this.speedEditor.clear();
        }
        this.speedEditor = null;
    }

    @Override
    public WindowButton[] getWindowButtons()
    {
        return new WindowButton[] { WindowButton.findButton(WindowButtonType.CANCEL), WindowButton.findButton(WindowButtonType.APPLY) };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Left, top and right are inset by the margin, the bottom is not, and the view starts just
        // below the title.
        l += ContextWindowViewWrapper.margin;
        t += ContextWindowViewWrapper.margin;
        r -= ContextWindowViewWrapper.margin;

        super.onLayout(changed, l, t, r, b);
        if (this.speedEditor != null)
            this.speedEditor.layout(l, t + ContextEditView.titleHeight, r, b);
    }
}
