package com.obsadex.android.common;

import android.util.Pair;

/**
 * A name and a value, read through the public fields first and second.
 */
public class StringPair extends Pair<String, String> {

	/**
	 * Both strings are kept as given; either may be null.
	 */
	public StringPair(String first, String second) {
		super(first, second);
	}
}
