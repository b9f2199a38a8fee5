package com.obsadex.android.guopi.contextualization.editor;

import com.obsadex.android.guopi.model.ContextRuleType;

/**
 * Adds a rule-type choice callback to the shared context edit events.
 */
public interface RulesSelectViewListener extends ContextEditListener {
	void onRuleTypeSelected(ContextRuleType ruleType);
}
