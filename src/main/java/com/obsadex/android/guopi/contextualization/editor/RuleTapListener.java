/*
 * Receives the rule type the user tapped in a RuleSlotsView.
 */
package com.obsadex.android.guopi.contextualization.editor;

import com.obsadex.android.guopi.model.ContextRuleType;

public interface RuleTapListener
{
	public void onRuleTapped(ContextRuleType rule);
}
