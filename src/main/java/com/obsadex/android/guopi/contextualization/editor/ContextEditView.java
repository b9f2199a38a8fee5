/*
 * Base panel for editing one context rule, which subclasses fill with their own editor widget
 * below a shared title strip. It holds the dashboard page, rule list, selected rule, title text
 * and an activation flag. Each setter stores its value and then calls a protected hook that
 * subclasses override to refresh their widgets. Commits and view changes leave only through the
 * listener, and they are silently dropped while no listener is set. The constructor runs
 * createViews and then onViewActivatedChanged, so subclass overrides of both run before the
 * subclass constructor body.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;

import java.util.ArrayList;

public class ContextEditView extends FrameLayout
{
    private ContextEditListener listener;
    private Page dashboard;
    private ArrayList rules;
    private RuleEntry selectedRule;
    private TitleView titleView;
    private String title;
    private boolean viewActivated;
    /**
     * Height in pixels of the title strip, shared by every editor and by TitleView's divider line;
     * nothing here assigns it, so it stays 0 until other code does.
     */
    public static int titleHeight;

    public ContextEditView(Context ctx)
    {
        super(ctx);
        this.viewActivated = false;
        this.title = "";

        // These overridable calls run inside the superclass constructor, so a subclass's
        // createViews builds its widget before its own constructor sets the title.
        createViews();
        onViewActivatedChanged();
    }

    private void notifyView(ContextViewType view) {
        if (this.listener != null)
            this.listener.onViewRequested(view);
    }

    private void notifyRule(RuleEntry r) {
        if (this.listener != null)
            this.listener.onRuleRequested(r);
    }

    /**
     * The listener commits the rule first, and only then is the rules list requested, so the list
     * is shown with the saved state.
     */
    protected void save()
    {
        commit();
        goToView(ContextViewType.RULES);
    }

    public void goToView(ContextViewType view) {
        Log.d("GuopiDebug.ContextEditView", "goToView:" + view);
        notifyView(view);
    }

    /**
     * Only APPLY is handled here; CANCEL and other buttons are left to the caller.
     */
    public void onWindowButton(WindowButtonType t)
    {
        if (t == WindowButtonType.APPLY)
            save();
    }

    public void openRule(RuleEntry r)
    {
        notifyRule(r);
    }

    protected void onRuleChanged()
    {
    }

    protected void onViewActivatedChanged()
    {
    }

    protected void createViews()
    {
        this.titleView = new TitleView(getContext());
        this.titleView.setLayoutParams(LayoutParamsFactory.matchParams());
        this.titleView.setTitle(getTitle());
        addView(this.titleView);
    }

    protected void onDestroy()
    {
    }

    /**
     * Children and references are dropped before the subclass hook runs, so onDestroy overrides
     * see a null listener and selected rule.
     */
    public void destroy()
    {
        removeAllViews();
        this.dashboard = null;
        this.listener = null;
        this.rules = null;
        this.selectedRule = null;

        onDestroy();
    }

    protected void commit() {
        if (this.listener != null)
            this.listener.onCommit();
    }

    public Page getDashboard()
    {
        return this.dashboard;
    }

    public ContextEditListener getListener()
    {
        return this.listener;
    }

    public ArrayList getRules()
    {
        return this.rules;
    }

    public RuleEntry getSelectedRule()
    {
        return this.selectedRule;
    }

    public String getTitle()
    {
        return this.title;
    }

    public boolean getViewActivated() {
        return this.viewActivated;
    }

    /**
     * The base panel offers no window buttons; each editor returns its own set.
     */
    public WindowButton[] getWindowButtons()
    {
        return null;
    }

    protected void onDashboardChanged()
    {
    }

    protected void onRulesChanged()
    {
    }

    /**
     * Only the title is placed here, as a strip titleHeight tall at the top of the given bounds;
     * for example t=8 and titleHeight=60 give a title from 8 to 68.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (this.titleView != null)
            this.titleView.layout(l, t, r, t + titleHeight);
    }

    public void setDashboard(Page dashboard)
    {
        this.dashboard = dashboard;
        onDashboardChanged();
    }

    public void setListener(ContextEditListener listener)
    {
        this.listener = listener;
    }

    public void setRules(ArrayList rules)
    {
        this.rules = rules;
        onRulesChanged();
    }

    /**
     * The hook runs after the field is set, so overrides read the new rule through
     * getSelectedRule.
     */
    public void setSelectedRule(RuleEntry rule)
    {
        this.selectedRule = rule;
        onRuleChanged();
    }

    /**
     * The text is stored even while titleView is null, and createViews then applies it when the
     * title view is built.
     */
    public void setTitle(String title)
    {
        this.title = title;
        if (this.titleView != null)
            this.titleView.setTitle(title);
    }

    public void setViewActivated(boolean a)
    {
        this.viewActivated = a;
        onViewActivatedChanged();
    }
}
