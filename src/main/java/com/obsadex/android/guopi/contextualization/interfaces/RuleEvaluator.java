/*
 * A context monitor that scores rules of its own type, either one at a time or as a list.
 */
package com.obsadex.android.guopi.contextualization.interfaces;

import com.obsadex.android.guopi.contextualization.Rule;
import com.obsadex.android.guopi.contextualization.ScoreEntry;

import java.util.ArrayList;

public interface RuleEvaluator extends ContextMonitor {
	ScoreEntry evaluate(Rule rule);
	ScoreEntry evaluateAll(ArrayList<Rule> rules);
}
