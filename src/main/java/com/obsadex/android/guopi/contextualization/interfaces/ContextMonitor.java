/*
 * Settings and lifecycle calls shared by context monitors and, through RuleEvaluator, by rule
 * evaluators.
 */
package com.obsadex.android.guopi.contextualization.interfaces;

public interface ContextMonitor {
	void setType(int type);
	void setPriority(int priority);
	void setSensitivity(float sensitivity);
	int getType();
	void setEnabled(boolean enabled);
	void stop();
	void release();
}
