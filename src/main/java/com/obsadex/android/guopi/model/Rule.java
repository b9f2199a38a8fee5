package com.obsadex.android.guopi.model;


/**
 * A context trigger that can write its settings into a contextualization.Rule.
 */
public interface Rule {

	abstract boolean isActive();

	void writeTo(com.obsadex.android.guopi.contextualization.Rule ruleInfo);
	
}
