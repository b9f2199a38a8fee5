/*
 * Forwards a rule type tapped in the slot list to its RulesSelectView.
 */
package com.obsadex.android.guopi.contextualization.editor;

import com.obsadex.android.guopi.model.ContextRuleType;

class TypeListHandler implements RuleTapListener {
	final RulesSelectView view;
	
	TypeListHandler(RulesSelectView selectView){
		view = selectView;
	}

	@Override
	public void onRuleTapped(ContextRuleType ruleType) {
		view.goToView(ruleType);
	}
	
}
