/*
 * Scores rules by passing them to rule evaluators that match by type. evaluate gives one rule to
 * the first evaluator whose type equals the rule's, and evaluateAll gives each evaluator every
 * rule of its type, collecting one entry per evaluator under the rule set's GUID. No state is kept
 * between calls.
 */
package com.obsadex.android.guopi.contextualization;

import com.obsadex.android.guopi.contextualization.interfaces.RuleEvaluator;

import java.util.ArrayList;

public class ContextEngine {
	
	public ContextEngine() {
		initialize();
	}
	
	private void initialize() {
	}
		
	public ScoreEntry evaluate(Rule rule, ArrayList<RuleEvaluator> ruleEvaluators) {
		ScoreEntry scoreEntry = new ScoreEntry();
		
		// A null rule, or no evaluator of its type, returns a fresh empty ScoreEntry.
		if (rule != null) {
			// The first evaluator of the rule's type decides
			for (RuleEvaluator ruleEvaluator : ruleEvaluators) {
				if (ruleEvaluator.getType() == rule.getType()) {
					scoreEntry = ruleEvaluator.evaluate(rule);
					break;
				}
			}
		}
		
		return scoreEntry;
	}
	
	public ScoreResult evaluateAll(RuleSet ruleSet, ArrayList<RuleEvaluator> ruleEvaluators) {
		ScoreResult scoreResult = new ScoreResult(ruleSet.getGuid());
		
		if (ruleSet != null) {
			for(RuleEvaluator ruleEvaluator : ruleEvaluators) {
	    		ArrayList<Rule> tRules = ruleSet.getRulesOfType(ruleEvaluator.getType());
	    		if(tRules.size() > 0) {
	    			scoreResult.addEntry(ruleEvaluator.evaluateAll(tRules));
	    		}
	    	}
		}
		
		return scoreResult;
	}
}
