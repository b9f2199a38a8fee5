/*
 * Routes the type picker's events to the wrapper. Choosing a type creates and selects a new rule,
 * then opens the editor for that type.
 */
package com.obsadex.android.guopi.contextualization.editor;

import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.RuleEntry;

class RulesSelectViewHandler implements RulesSelectViewListener {
	final ContextWindowViewWrapper wrapper;
	
	RulesSelectViewHandler(ContextWindowViewWrapper owner){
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
	public void onRuleTypeSelected(ContextRuleType ruleType) {
		String typeName = ruleType.getTypeName();
		// addRule runs first, so the editor opened next already receives the new rule as the
		// selection. A name other than the five listed leaves the picker showing, with the new
		// rule still selected.
		wrapper.addRule(ruleType);
		// open the editing view that matches the new rule's type
		if (typeName.contentEquals("location")){
			wrapper.showView(ContextViewType.LOCATION);
		} else if (typeName.contentEquals("wifi")){
			wrapper.showView(ContextViewType.NETWORK);			
		} else if (typeName.contentEquals("schedule")) {
			wrapper.showView(ContextViewType.TIME);
		} else if (typeName.contentEquals("nfc")) {
			wrapper.showView(ContextViewType.NFC);
		} else if (typeName.contentEquals("speed")) {
			wrapper.showView(ContextViewType.SPEED);
		}

	}

}
