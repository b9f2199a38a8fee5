/*
 * Base class for rule evaluators. evaluate wraps one rule in a list and defers to evaluateAll,
 * which returns null here until a subclass overrides it. setEnabled fires onEnabled or onDisabled
 * only when the state changes, and stop fires onDisabled, if enabled, before the agent's own stop.
 */
package com.obsadex.android.guopi.contextualization.rules;

import com.obsadex.android.guopi.contextualization.BaseContextAgent;
import com.obsadex.android.guopi.contextualization.ContextManager;
import com.obsadex.android.guopi.contextualization.Rule;
import com.obsadex.android.guopi.contextualization.ScoreEntry;
import com.obsadex.android.guopi.contextualization.interfaces.RuleEvaluator;

import java.util.ArrayList;

public class AbstractRule extends BaseContextAgent implements RuleEvaluator {
	protected boolean enabled = false;
	protected boolean cacheable = true;
	/**
	 * Returned by getType; it stays 0 until a subclass's initialize, which runs after this
	 * constructor, sets it.
	 */
	protected int type2 = 0;
	
	public AbstractRule(ContextManager contextManager) {
		super(contextManager);
		initialize();
	}
	
	private void initialize() {
		
	}
	
	@Override
	public ScoreEntry evaluate(Rule rule) {
		ArrayList<Rule> rules = new ArrayList<Rule>();
		rules.add(rule);
		return evaluateAll(rules);
	}
	
	@Override
	public ScoreEntry evaluateAll(ArrayList<Rule> rules) {
		return null;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Repeated calls with the same value do nothing.
		if (enabled == true && this.enabled == false) {
			this.enabled = true;
			
			onEnabled();
		} else if (enabled == false && this.enabled == true) {
			this.enabled = false;
			
			onDisabled();
		}
	}
	
	@Override
	public void stop() {
		if (enabled == true) {
			onDisabled();
		}
		
		super.stop();
	}
	
	@Override
	public int getType() {
		return type2;
	}
	
	protected void onEnabled() {
		log("enabled");
	}
	
	protected void onDisabled() {
		log("disabled");
	}
}
