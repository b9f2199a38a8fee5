package com.obsadex.android.base;

/**
 * A view that can drop what it holds in memory (cached bitmaps and the like) when the system runs
 * low; GuopiActivity walks its view tree and calls clearMemory on each one.
 */
public interface MemoryClearable {
	/**
	 * Called once for each implementing view found while the view tree is walked.
	 */
	void clearMemory();
}
