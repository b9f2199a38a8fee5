/*
 * Turns a tap in the rules grid into an action. An entry without a condition sends the user to
 * type selection, and a selected entry is passed on as a rule change, which the wrapper's handler
 * treats as deletion. A deselected entry is opened in the editor that matches its condition name.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.util.Log;

import com.obsadex.android.guopi.model.RuleEntry;

class RulesListHandler implements SlotSelectionListener {
	final RulesView view;
	
	RulesListHandler(RulesView rulesView){
		view = rulesView;
	}

	@Override
	public void onSelectionChanged(RuleEntry rule, boolean selectState) {
		if (rule.hasNoCondition()) {
			// No rule?
			view.notifyRuleEdit(rule);
		} else if (selectState) {
			// selected rule
			view.notifyRule(rule);
		} else {
				// open the editing view that matches the rule's condition
				Log.d("GuopiDebug.ContextRulesEditView","Selected Type:"+rule.getCondition().getTypeName());
				// openRule runs before the view switch; a condition name outside the five checked
				// below opens no editor.
				view.openRule(rule);
				if (rule.isConditionNamed("schedule")) {
					view.goToView(ContextViewType.TIME);
				} else if (rule.isConditionNamed("wifi")) {
					view.goToView(ContextViewType.NETWORK);
				} else if (rule.isConditionNamed("location")) {
					view.goToView(ContextViewType.LOCATION);
				} else if (rule.isConditionNamed("nfc")) {
					view.goToView(ContextViewType.NFC);
				} else if (rule.isConditionNamed("speed")) {
					view.goToView(ContextViewType.SPEED);
				}
				
			}
	
	}
}
