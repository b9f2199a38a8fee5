/*
 * Editor for rules whose trigger is a location, with a LocationPickerView shown under the title.
 * When the selected rule changes, a fixed stored point and name are loaded into the picker, while
 * a rule using the current position clears it. Save copies the picker's marker and place name into
 * the rule and then runs the base save, or shows an alert and stays open when nothing usable is
 * available. Layout insets all four edges by the wrapper margin and pushes the picker below the
 * title by contentOffset more.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.common.Point3D;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.schedule.LocationPickerView;
import com.obsadex.android.guopi.model.LocationRule;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.guopi.R;

public class LocationEditView extends ContextEditView
{
    /**
     * Extra vertical gap between the title strip and the picker; it is static and not assigned
     * here, so it is 0 by default.
     */
    public static int contentOffset;
    /**
     * Resolved once when the class loads, through the application context rather than this view's
     * context.
     */
    private static final String addLocationTitle = ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_add_location);
    private LocationPickerView locationPicker;

    public LocationEditView(Context ctx) {
        super(ctx);
        setTitle(addLocationTitle);
    }

    /**
     * Returns the trigger only when the rule's condition is named "location", so the cast below
     * applies only to location rules; otherwise null.
     */
    private LocationRule getRuleDataLocation() {
        RuleEntry r = getSelectedRule();
        if ((r != null) && (r.isConditionNamed("location")))
        {
            LocationRule res = (LocationRule)r.getTrigger();
            return res;
        }
        return null;
    }

    @Override
    protected void save()
    {
        LocationRule rule = getRuleDataLocation();
        Point3D geo = this.locationPicker.getMarkerGeoPoint();
        String name = this.locationPicker.getMarkedLocationName();
        // Three outcomes: no location rule gives the alert; a rule with no marker and an empty
        // name gives the alert only if it uses the current position, otherwise it commits
        // unchanged; any picked marker or name is written in.
        if ((rule == null) || ((geo == null) && (name.equals("")))) {
            if ((rule == null) || (rule.isUsingCurrent()))
            {
                // Nothing usable was picked: tell the user instead of saving.
                String title = ResourceUtils.getString(getContext(), R.string.context_location_title);

                String message = ResourceUtils.getString(getContext(), R.string.context_location_message);
                String ok = ResourceUtils.getString(getContext(), R.string.context_location_ok);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNeutralButton(ok, new DismissListener(this));
                builder.show();
                // Returning here skips commit and navigation, so the editor stays open with the
                // alert on top.
                return;
            }
        }
        else {
            // The rule object is filled first, and applyTo then pushes it into the selected
            // RuleEntry before the base save commits it.
            rule.setLocation(geo);
            rule.setLocationName(name);
            rule.applyTo(getSelectedRule());
        }
        super.save();
    }

    @Override
    protected void onRuleChanged()
    {
        RuleEntry r = getSelectedRule();
        String title = addLocationTitle;
        // A rule that already has a condition is titled with the edit prefix plus its own title; a
        // new, empty rule keeps the add-location title.
        if ((r != null) && (!r.hasNoCondition()))
        {
            String editStr = ResourceUtils.getString(getContext(), R.string.context_edit_title);
            title = editStr + " " + getSelectedRule().getTitle();
        }
        setTitle(title);

        LocationRule rule = getRuleDataLocation();

        // A null rule leaves the picker untouched, which keeps whatever was shown before.
        if ((rule != null) && (!rule.isUsingCurrent())) {
            Point3D currentLocation = rule.getLocation();
            String currentLocationName = rule.getLocationName();

            if (this.locationPicker != null) {
                this.locationPicker.applyLocation(currentLocation, currentLocationName);
            }
        }
        else if ((rule != null) && (rule.isUsingCurrent()) && (this.locationPicker != null)) {
            this.locationPicker.clearLocation(true);
        }
    }

    @Override
    protected void onViewActivatedChanged() {
        Log.d("GuopiDebug.ContextEditGPSView", "handleViewActivatedChanged:" + getViewActivated());
    }

    @Override
    protected void createViews()
    {
        super.createViews();

        this.locationPicker = new LocationPickerView(getContext());
        this.locationPicker.setLayoutParams(LayoutParamsFactory.matchParams());
        addView(this.locationPicker);
    }

    @Override
    protected void onDestroy()
    {
        // Children are removed before the picker is destroyed and its reference dropped.
        removeAllViews();
        if (this.locationPicker != null) {
            this.locationPicker.destroy();
            this.locationPicker = null;
        }
        super.onDestroy();
    }

    @Override
    public WindowButton[] getWindowButtons()
    {
        return new WindowButton[] { WindowButton.findButton(WindowButtonType.CANCEL), WindowButton.findButton(WindowButtonType.APPLY) };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The bounds shrink by the margin on every side; for example t=0, margin 8, titleHeight 60
        // and contentOffset 10 put the picker top at 78.
        l += ContextWindowViewWrapper.margin;
        t += ContextWindowViewWrapper.margin;
        r -= ContextWindowViewWrapper.margin;
        b -= ContextWindowViewWrapper.margin;
        super.onLayout(changed, l, t, r, b);

        if (this.locationPicker != null)
            this.locationPicker.layout(l, t + ContextEditView.titleHeight + contentOffset, r, b);
    }
}
