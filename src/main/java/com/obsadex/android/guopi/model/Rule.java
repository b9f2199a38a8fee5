package com.obsadex.android.guopi.model;

import com.obsadex.android.guopi.contextualization.RuleInfo;

/**
 * A context trigger that can write its settings into a RuleInfo.
 */
public interface Rule {

	abstract boolean isActive();

	void writeTo(RuleInfo ruleInfo);
	
}
