/*
 * Adds callbacks to ContextEditListener for when a rule entry is changed or cleared.
 */
package com.obsadex.android.guopi.contextualization.editor;

import com.obsadex.android.guopi.model.RuleEntry;

public interface RuleChangeListener extends ContextEditListener
{
	public void onRuleChanged(RuleEntry rule);
	public void onRuleCleared(RuleEntry rule);
}
