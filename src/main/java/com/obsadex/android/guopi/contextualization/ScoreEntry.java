/*
 * Holds one weighted score component tagged with context type flags.
 */
package com.obsadex.android.guopi.contextualization;

public class ScoreEntry {
	public float weight = 0.00f;
	public int type = 0;
	public float multiplier = 1.00f;
}
