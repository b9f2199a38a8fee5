/*
 * Relays rules-view events to the wrapper. Requested rules become the wrapper's selection, a rule
 * change deletes the rule, and clearing opens the type picker.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.util.Log;

import com.obsadex.android.guopi.model.RuleEntry;

class RulesViewHandler implements RuleChangeListener {
	final ContextWindowViewWrapper wrapper;
	
	RulesViewHandler(ContextWindowViewWrapper owner){
		wrapper = owner;
	}

	@Override
	public void onCommit() {
		wrapper.addSelectedRule();
	}
	
	@Override
	public void onRuleRequested(RuleEntry rule){
		wrapper.setSelectedRule(rule);
	}
	
	@Override
	public void onViewRequested(ContextViewType viewType) {
		wrapper.showView(viewType);
	}
	
	@Override
	public void onRuleChanged(RuleEntry rule) {
		wrapper.removeRule(rule); // deletes selected rule
	}

	@Override
	public void onRuleCleared(RuleEntry rule) {
		Log.d("GuopiDebug.ContextWindowViewWrapper","Rules Edit");
		// In the picker, a type choice leads on to an editor through RulesSelectViewHandler.
		wrapper.showView(ContextViewType.RULES_SELECT);
	}
}
