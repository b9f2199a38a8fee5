/*
 * Lists the dashboard's rules in a grid led by an empty entry used for adding, and titles itself
 * with the dashboard name. Grid taps come back through RulesListHandler to notifyRule or
 * notifyRuleEdit, which pass them to a RuleChangeListener. Rule updates from the base class
 * rebuild the grid through onRulesChanged.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.util.Log;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.guopi.R;

import java.util.ArrayList;

/**
 * <p>
 * Displays the context rules on a dashboard.
 * <p>
 * 
 */
public class RulesView extends ContextEditView {
	
	/**
	 * Loaded once, when the class is initialised, from the application-wide context; used whenever
	 * no dashboard is set.
	 */
	private static final String defaultTitle = ResourceUtils.getString(ResourceUtils.getContext(),R.string.edit_dashboard_default_title);
	private RuleGridView gridView;
	
	public RulesView(Context context) {
		super(context);
		setTitle(defaultTitle);
	}
	
	final void notifyRule(RuleEntry rule) {
		// asks the listener to delete the rule
		RuleChangeListener listener = (RuleChangeListener) getListener();
		if (listener != null) {
			listener.onRuleChanged(rule);
		}
	}

	final void notifyRuleEdit(RuleEntry rule) {
		// sends the user to the rule type selection view
		RuleChangeListener listener = (RuleChangeListener) getListener();
		if (listener != null) {
			listener.onRuleCleared(rule);
		}
	}	

	private void updateRuleList() {
		// the first item is an empty rule used to add new rules
		ArrayList items = new ArrayList();
		// With two rules the grid gets three items: the blank entry at index 0, then the rules in
		// order. With null rules only the blank entry remains.
		ArrayList rules = getRules();
		items.add(new RuleEntry());
		if (rules != null){
			items.addAll(rules);
		}
		gridView.setListItems(items);		
	}
	@Override
	protected void onViewActivatedChanged() {
		Log.d("GuopiDebug.ContextRulesEditView","handleViewActivatedChanged:"+getViewActivated());
		// Only redraws the grid so it reflects the new activation state.
		gridView.invalidate();
	}
	
	@Override
	protected void createViews() {
		super.createViews();
		gridView = new RuleGridView(getContext());
		gridView.setLayoutParams(LayoutParamsFactory.matchParams());
		gridView.setListener(new RulesListHandler(this));
		addView(gridView);
	}
	
	@Override
	protected void onDestroy() {
		removeAllViews();
		if (gridView != null){
			gridView.release();
			gridView = null;
		}
		super.onDestroy();
	}	
	
	public RuleGridView getGridView(){
		return gridView;
	}
	
	@Override
	public String getTitle() {
		return ResourceUtils.getString(getContext(), R.string.edit_dashboard_default_title);
	}
	
	@Override
	public WindowButton[] getWindowButtons() {
		// DONE is the only button, and the wrapper handles it by requesting close.
		return new WindowButton[] { 
			WindowButton.findButton(WindowButtonType.DONE) 
		};
	}
	
	@Override
	protected void onDashboardChanged(){
		Page dashboard = getDashboard();
		String title = defaultTitle;
		if (dashboard != null){
			// The title is the prefix string, a space and the dashboard name.
			title = ResourceUtils.getString(getContext(), R.string.edit_rules_for_prefix) + " " + dashboard.name;
		}
		setTitle(title);
	}

	@Override
	protected void onRulesChanged() {
		updateRuleList();
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same inset as RulesSelectView: margin on every side, with the grid placed below
        // the title.
        l += ContextWindowViewWrapper.margin;
        t += ContextWindowViewWrapper.margin;
        r -= ContextWindowViewWrapper.margin;
        b -= ContextWindowViewWrapper.margin;
        super.onLayout(changed, l, t, r, b);
        if (gridView != null) {
        	gridView.layout(l, t+titleHeight, r, b);
        }
        
    }

    
	public void setListener(RuleChangeListener listener) {
		super.setListener(listener);
	}

}
