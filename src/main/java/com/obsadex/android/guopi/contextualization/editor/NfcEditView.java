/*
 * Editor for rules whose condition is named "nfc", hosting an NfcScheduleView under a fixed "NFC"
 * title. Loading copies the rule's start hour, minute and day numbers into that view, and only
 * when the rule is set. Save reads the time, days and the view's is24Hour flag back into the rule,
 * writes it into the selected RuleEntry, and then runs the base commit and navigation.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.schedule.NfcScheduleView;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.ScheduleRule2;

public class NfcEditView extends ContextEditView
{
    private NfcScheduleView timeEditor;

    public NfcEditView(Context ctx)
    {
        super(ctx);
        setTitle("NFC");
    }

    /**
     * Null unless the selected rule's condition is named "nfc", and the trigger is then cast to
     * ScheduleRule2.
     */
    private ScheduleRule2 getRuleDataTime() {
        RuleEntry r = getSelectedRule();
        if ((r != null) && (r.isConditionNamed("nfc")))
        {
            ScheduleRule2 res = (ScheduleRule2)r.getTrigger();
            return res;
        }

        return null;
    }

    private void loadFromRule()
    {
        ScheduleRule2 r = getRuleDataTime();
        // An unset rule loads nothing, so the view keeps its previous time and days.
        if ((r != null) && (this.timeEditor != null) && (!r.isUnset())) {
            this.timeEditor.setTime(r.getStartHour(), r.getStartMinute());
            this.timeEditor.setSelectedDays(r.getDayNumbers());
        }
    }

    @Override
    protected void save()
    {
        ScheduleRule2 r = getRuleDataTime();
        if (r != null) {
            // timeEditor is built by createViews during construction and is cleared only by
            // onDestroy, so it is set while the view is live.
            r.setStartTime(this.timeEditor.getUIHours(), this.timeEditor.getUIMinutes());

            int[] days = this.timeEditor.getSelectedDays();
            // A null day array leaves the rule's stored days as they were.
            if (days != null) {
                r.setDaysFromNumbers(days);
            }

            // The rule's enabled flag is taken from the view's is24Hour field.
            r.setEnabled(this.timeEditor.is24Hour);
            r.writeTo(getSelectedRule());
        }
        super.save();
    }

    @Override
    protected void onRuleChanged()
    {
        RuleEntry r = getSelectedRule();
        if (r != null) {
            r.hasNoCondition();
        }
        // The title is always "NFC", whatever rule is selected.
        setTitle("NFC");
        loadFromRule();
    }

    @Override
    protected void onViewActivatedChanged() {
        // This also runs from the base constructor right after createViews, which is why
        // timeEditor already exists here.
        this.timeEditor.setActive(getViewActivated());
    }

    @Override
    protected void createViews()
    {
        super.createViews();

        this.timeEditor = new NfcScheduleView(getContext());
        this.timeEditor.setLayoutParams(LayoutParamsFactory.matchParams());
        addView(this.timeEditor);

        loadFromRule();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.timeEditor != null) {
            this.timeEditor.reset();
        }
        this.timeEditor = null;
    }

    @Override
    public WindowButton[] getWindowButtons()
    {
        return new WindowButton[] { WindowButton.findButton(WindowButtonType.CANCEL), WindowButton.findButton(WindowButtonType.APPLY) };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The left, top and right edges are inset but the bottom is not, so the view runs from
        // below the title to the bottom edge.
        l += ContextWindowViewWrapper.margin;
        t += ContextWindowViewWrapper.margin;
        r -= ContextWindowViewWrapper.margin;

        super.onLayout(changed, l, t, r, b);
        if (this.timeEditor != null)
            this.timeEditor.layout(l, t + ContextEditView.titleHeight, r, b);
    }
}
