/*
 * Mutable hour and minute pair; -1 in either field means not yet set.
 */
package com.obsadex.android.guopi.model;

public class StartTime {
	public int hour = -1;
	public int minute = -1;

	public StartTime() {
	}
}
