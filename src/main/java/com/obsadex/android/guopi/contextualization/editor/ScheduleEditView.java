/*
 * Editor for time-of-day rules whose condition is named "schedule", hosting a ScheduleTimeView
 * under the title. When the selected rule changes, the title switches between add and edit, and
 * any set start time and weekdays are loaded into the view. Save writes the view's hours, minutes,
 * selected days and its is24Hour flag back into the ScheduleRule2, copies that into the selected
 * RuleEntry, and then runs the base commit and return to the rules list. Activation is passed on
 * to the view as its active state.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.schedule.ScheduleTimeView;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.ScheduleRule2;
import com.obsadex.guopi.R;

public class ScheduleEditView extends ContextEditView
{
    private ScheduleTimeView scheduleEditor;
    /**
     * Looked up once at class load through the application context and shared by all instances.
     */
    private static final String addTimeTitle = ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_schedule_add_time);

    public ScheduleEditView(Context ctx) {
        super(ctx);
        setTitle(addTimeTitle);
    }

    /**
     * Returns the trigger cast to ScheduleRule2 only for rules whose condition is named
     * "schedule"; otherwise null, and load and save then skip the rule.
     */
    private ScheduleRule2 getRuleDataTime() {
        RuleEntry r = getSelectedRule();
        if ((r != null) && (r.isConditionNamed("schedule")))
        {
            ScheduleRule2 res = (ScheduleRule2)r.getTrigger();
            return res;
        }

        return null;
    }

    private void loadFromRule() {
        ScheduleRule2 r = getRuleDataTime();
        // Runs from both createViews and onRuleChanged; an unset rule or a missing view leaves the
        // displayed time alone.
        if ((r != null) && (this.scheduleEditor != null) && (!r.isUnset())) {
            this.scheduleEditor.setTime(r.getStartHour(), r.getStartMinute());
            this.scheduleEditor.setSelectedDays(r.getDayNumbers());
        }
    }

    @Override
    protected void save()
    {
        ScheduleRule2 r = getRuleDataTime();
        if (r != null) {
            // The hours and minutes come from the view's UI values; for example 07 and 30 become
            // the rule's start time 7:30.
            r.setStartTime(this.scheduleEditor.getUIHours(), this.scheduleEditor.getUIMinutes());

            // Null means no day selection is available, and the rule's existing days are then
            // kept.
            int[] days = this.scheduleEditor.getSelectedDays();
            if (days != null) {
                r.setDaysFromNumbers(days);
            }

            // The rule's enabled flag mirrors the view's is24Hour field.
            r.setEnabled(this.scheduleEditor.is24Hour);

            // The trigger is written into the selected entry before super.save commits it.
            r.writeTo(getSelectedRule());
        }
        super.save();
    }

    @Override
    protected void onRuleChanged()
    {
        RuleEntry r = getSelectedRule();
        String title = addTimeTitle;
        // Rules that already hold a condition get the edit prefix plus the rule title, for example
        // the prefix followed by a space and the title.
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
        // Called first from the base constructor, after createViews has built scheduleEditor.
        this.scheduleEditor.setActive(getViewActivated());
    }

    @Override
    protected void createViews()
    {
        super.createViews();

        this.scheduleEditor = new ScheduleTimeView(getContext());
        this.scheduleEditor.setLayoutParams(LayoutParamsFactory.matchParams());
        addView(this.scheduleEditor);

        loadFromRule();
    }

    @Override
    protected void onDestroy()
    {
        // The base hook runs first and does nothing; the view is reset and then dropped.
        super.onDestroy();
        if (this.scheduleEditor != null) {
            this.scheduleEditor.reset();
        }
        this.scheduleEditor = null;
    }

    @Override
    public WindowButton[] getWindowButtons()
    {
        return new WindowButton[] { WindowButton.findButton(WindowButtonType.CANCEL), WindowButton.findButton(WindowButtonType.APPLY) };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Only three edges are inset by the margin; the bottom keeps the full height.
        l += ContextWindowViewWrapper.margin;
        t += ContextWindowViewWrapper.margin;
        r -= ContextWindowViewWrapper.margin;

        super.onLayout(changed, l, t, r, b);
        if (this.scheduleEditor != null)
            this.scheduleEditor.layout(l, t + ContextEditView.titleHeight, r, b);
    }
}
