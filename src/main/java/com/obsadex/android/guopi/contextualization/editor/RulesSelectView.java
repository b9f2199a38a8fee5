/*
 * Shows the rule types in a slot list and hands the tapped type to its listener, which the
 * wrapper's handler turns into a new rule and an editor view. A tap travels from the list through
 * TypeListHandler to goToView and then to the listener.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.guopi.R;

/**
 * <p>
 * Displays a list of rule types for users to select from so they can edit a new rule.
 * <p>
 * 
 */
public class RulesSelectView extends ContextEditView {
	
	private RuleSlotsView typeList;
	
	void goToView(ContextRuleType ruleType) {
		// The cast relies on the listener having been installed through the typed setListener
		// below; with no listener the tap is ignored.
		RulesSelectViewListener listener = (RulesSelectViewListener)getListener();
		if (listener != null) {
			listener.onRuleTypeSelected(ruleType);
		}
	}
	
	@Override
	protected void createViews() {
		super.createViews();
		typeList = new RuleSlotsView(getContext());
		typeList.setLayoutParams(LayoutParamsFactory.matchParams());
		typeList.setListener(new TypeListHandler(this));
		addView(typeList);
	}

	@Override
	protected void onDestroy() {
		// Children are detached first, then the list is released, and the base teardown runs last.
		removeAllViews();
		if (typeList != null) {
			typeList.release();
			typeList = null;
		}
		super.onDestroy();
	}

	public RulesSelectView(Context context) {
		super(context);
	}
	
	@Override
	public String getTitle() {
		return ResourceUtils.getString(getContext(),R.string.context_select_rule_type);
	}

	@Override
	public WindowButton[] getWindowButtons() {
		// CANCEL is the only way out, and the wrapper handles it by returning to the rules view.
		return new WindowButton[] {
				WindowButton.findButton(WindowButtonType.CANCEL)
			};
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Content is inset by the shared margin on every side, and the list starts titleHeight
        // below the inset top, under the title.
        l += ContextWindowViewWrapper.margin;
        t += ContextWindowViewWrapper.margin;
        r -= ContextWindowViewWrapper.margin;
        b -= ContextWindowViewWrapper.margin;
        super.onLayout(changed, l, t, r, b);
        if (typeList != null) {
        	typeList.layout(l, t+titleHeight, r, b);
        }
	}
	
	public void setListener(RulesSelectViewListener listener) {
		super.setListener(listener);
	}
}
