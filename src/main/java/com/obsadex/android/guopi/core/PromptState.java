/*
 * Three named prompt states with no data attached.
 */
package com.obsadex.android.guopi.core;

public enum PromptState {
	NONE,
	PROMPT,
	CREATE;
}
