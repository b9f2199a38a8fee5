/*
 * Declares access to an icon's AnimatorManager state and a redraw of a single icon.
 */
package com.obsadex.android.guopi.home.content;

public interface ItemStateHost {
	public AnimatorManager getItemState(IconItem item);
	public void refreshItem(IconItem item);
}
